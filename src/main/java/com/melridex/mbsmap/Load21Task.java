/*
 * Posted by IconLoadListener after set 10 while stopped; asks the manager to load set 21.
 */
package com.melridex.mbsmap;

final class Load21Task
    implements Runnable
{

    @Override
    public final void run()
    {
        owner.manager.load("21");
    }

    Load21Task(IconLoadListener iconloadlistener)
    {
        owner = iconloadlistener;
    }

    final IconLoadListener owner;
}
