/*
 * Declares an empty public class with no fields or methods.
 */
package com.talririo.smartcall.activity.login;

public class AccountAutoCompletion {
}
