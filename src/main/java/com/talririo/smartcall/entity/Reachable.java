/*
 * Lets one navigation node answer whether another node can be reached from it.
 */
package com.talririo.smartcall.entity;

public interface  Reachable {
    boolean reachable(Reachable reachable);
}
