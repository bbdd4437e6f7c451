// Stand-in for ByteDance's protection SDK (see README).
package com.bytedance;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for ByteDance's obfuscator marker annotation. It marks a class and does nothing.
 */
@Target(ElementType.TYPE)
public @interface JProtect {
}
