// Stand-in for the server's instance lifecycle module.
module com.e1c.g5rt.server.instance.lifecycle {
	requires transitive org.slf4j;

	exports com.e1c.g5rt.server.instance.lifecycle;
}
