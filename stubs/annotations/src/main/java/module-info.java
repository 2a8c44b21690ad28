// Stand-in for the annotations module.
module com.e1c.annotations {
	exports com.e1c.annotations;
}
