// Stand-in for the chassis gears module.
module com.e1c.chassis.gears {
	requires org.slf4j;

	exports com.e1c.chassis.gears.concurrent;
}
