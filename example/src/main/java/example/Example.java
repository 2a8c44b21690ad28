package example;

import com.e1c.g5rt.server.deferred.interruption.DeferredExecutor;
import com.e1c.g5rt.server.deferred.interruption.DeferredInterruptedException;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMapper;

import java.util.Arrays;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the module as its server does: a Spring context that creates the mapping component, and
 * an executor named after the first argument that runs each further argument.
 */
public final class Example {

	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			// The scanned package adds its mapping to this bean, so map answers INTERRUPTED rather
			// than FAILED.
			context.registerBean(FailureMapper.class);
			context.scan("com.e1c.g5rt.server.deferred.interruption");
			context.refresh();

			// No first argument throws ArrayIndexOutOfBoundsException, and create refuses an empty
			// name.
			DeferredExecutor executor = DeferredExecutor.create(args[0]);
			executor.initialize(4);
			for (String item : Arrays.asList(args).subList(1, args.length)) {
				System.out.println(executor.call(() -> Thread.currentThread().getName() + ": " + item.toUpperCase()));
			}
			executor.execute(() -> System.out.println(Thread.currentThread().getName() + ": executed"));

			try {
				// The inner call runs inline on the outer task's thread, where the interrupt
				// surfaces as DeferredInterruptedException.
				executor.call(() -> executor.call(() -> {
					Thread.currentThread().interrupt();
					return null;
				}));
			} catch (DeferredInterruptedException ex) {
				System.out.println("nested call: " + context.getBean(FailureMapper.class).map(ex));
			}
			executor.shutdown(false);
		}
	}
}
