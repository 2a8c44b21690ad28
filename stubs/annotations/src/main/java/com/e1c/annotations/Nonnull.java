// Stand-in for the annotations module.
package com.e1c.annotations;

import java.lang.annotation.Documented;

/**
 * Marks a value that is never null.
 */
@Documented
public @interface Nonnull {
}
