/**
 * Publishes only the deferred executor API and its exceptions; the internal package holding the
 * pool implementation and the failure mapping stays hidden from other modules.
 */
module com.e1c.g5rt.server.deferred.interruption {
	requires com.e1c.g5rt.server.instance.lifecycle;
	requires com.e1c.g5rt.server.webflux.support;
	requires transitive com.e1c.annotations;
	requires transitive com.e1c.jcip.annotations;
	requires com.e1c.chassis.app.lifecycle.api;
	requires transitive com.e1c.chassis.app.runtime.api;
	requires com.e1c.chassis.gears;

	requires spring.beans;
	requires spring.context;
	requires spring.core;

	requires org.slf4j;

	exports com.e1c.g5rt.server.deferred.interruption;

	// Opened reflectively so Spring can create the package-private mapping component and inject
	// its field.
	opens com.e1c.g5rt.server.deferred.interruption.internal to spring.beans, spring.context, spring.core;
}
