// Stand-in for the server's webflux support module.
module com.e1c.g5rt.server.webflux.support {
	exports com.e1c.g5rt.server.webflux.support.failures.mapping;
}
