/*
 * STAND-IN for ObjectBox 2.9's SubscriptionBuilder: the type Query.subscribe() hands out. Nothing in
 * the app observes through it, so it has no members.
 */
package io.objectbox.reactive;

public class SubscriptionBuilder<T> {
}
