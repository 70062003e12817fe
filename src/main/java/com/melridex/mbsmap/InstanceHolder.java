/*
 * Holds the single IconManager returned by getInstance, built when this class initializes.
 */
package com.melridex.mbsmap;

final class InstanceHolder
{

    static final IconManager instance = new IconManager();

}
