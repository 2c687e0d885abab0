/*
 * STAND-IN for ObjectBox 2.9's Transaction: the stand-in store writes each put at once, so a
 * transaction carries nothing; cursors are still created with one, as the entities' factories expect.
 */
package io.objectbox;

public class Transaction {
}
