/*
 * Posted by IconLoadListener after set 21 while stopped; asks the manager to load set 20.
 */
package com.melridex.mbsmap;

final class Load20Task
    implements Runnable
{

    @Override
    public final void run()
    {
        owner.manager.load("20");
    }

    Load20Task(IconLoadListener iconloadlistener)
    {
        owner = iconloadlistener;
    }

    final IconLoadListener owner;
}
