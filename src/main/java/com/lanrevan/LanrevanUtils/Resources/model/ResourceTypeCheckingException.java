/*
 * Extends Throwable directly, so callers must catch or declare it.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

public class ResourceTypeCheckingException extends Throwable {
    public ResourceTypeCheckingException(String s) {
        super(s);
    }
}
