/*
 * Collects text in a StringBuffer and silently skips null arguments, so chained appends need no
 * null checks. For example append("a").append((Integer) null).append(1) gives "a1".
 */
package com.jalrotor.anb.util;

public class AppendString {
    private final StringBuffer sb = new StringBuffer();

    public AppendString() {

    }

    /**
     * Each overload returns this for chaining, and a null argument leaves the buffer unchanged.
     */
    public AppendString append(String str) {
        if (str != null) {
            sb.append(str);
        }
        return this;
    }

    public AppendString append(Integer integer) {
        if (integer != null) {
            sb.append(integer);
        }
        return this;
    }

    public AppendString append(Double d) {
        if (d != null) {
            sb.append(d);
        }
        return this;
    }

    public AppendString append(Float d) {
        if (d != null) {
            sb.append(d);
        }
        return this;
    }

    public AppendString append(Long d) {
        if (d != null) {
            sb.append(d);
        }
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
