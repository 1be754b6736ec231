/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.branero.accesscontrol.core.viewbinding.java;

public abstract class BaseBindingListActivity{

}
