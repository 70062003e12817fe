/*
 * Receives the outcome of IconManager's icon requests and drives its load sequence. Every callback
 * except onKey clears the manager's loading flag, and a parsed document raises the manager's
 * level, which records the icon sets received so far. While the manager is stopped, finishing set
 * 10 posts a load of 21 and finishing 21 posts a load of 20, each 150 ms later, and visibility
 * listeners are told only when no follow-up is posted. Errors and documents that fail to parse
 * tell listeners to hide.
 */
package com.melridex.mbsmap;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Iterator;

import org.w3c.dom.Document;

public final class IconLoadListener
    implements ResultListener
{

    final IconManager manager;

    public IconLoadListener(IconManager iconmanager)
    {
        manager = iconmanager;
    }

    @Override
    public final void onStream()
    {
        manager.loading = false;
    }

    @Override
    public final void onKey(String key)
    {
    }

    /**
     * Cleared soft references are skipped; each listener still reachable is told to hide.
     */
    @Override
    public final void onError(String key, ErrorCode error)
    {
        manager.loading = false;
        if(manager.listeners != null && manager.listeners.size() > 0)
        {
            SoftReference mr;
            for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();)
            {
                mr = (SoftReference)iterator.next();
                if(mr != null)
                {
                    VisibilityListener l = (VisibilityListener)mr.get();
                    if(l != null)
                        l.onVisibilityChanged(false);
                }
            }

        }
    }

    @Override
    public final void onText(String key, String data)
    {
        manager.loading = false;
    }

    @Override
    public final void onDocument(Document document, String key)
    {
        manager.loading = false;
        if(document != null)
        {
            if(manager.parseIcons(document, key))
            {
                // Level only rises: 11 gives 1 and 10 gives 2, and while stopped 21 gives 3 and 20
                // gives 4. IconManager.loadNext reads it to choose the next set.
                if(key.equals("11") && manager.level <= 0)
                    manager.level = 1;
                else
                if(key.equals("10") && manager.level < 2)
                    manager.level = 2;
                boolean flag = true;
                if(manager.stopped)
                {
                    if(key.equals("21") && manager.level < 3)
                        manager.level = 3;
                    else
                    if(key.equals("20") && manager.level < 4)
                        manager.level = 4;
                    // For example, stopped at level 1, set 10 arrives: level becomes 2, Load21Task
                    // is posted, flag turns false and listeners wait until the chain ends.
                    if(key.equals("10"))
                    {
                        if(manager.stopped)
                        {
                            (new Handler()).postDelayed(new Load21Task(this), 150L);
                            flag = false;
                        }
                    } else
                    if(key.equals("21") && manager.stopped)
                    {
                        (new Handler()).postDelayed(new Load20Task(this), 150L);
                        flag = false;
                    }
                }
                if(flag && manager.listeners != null && manager.listeners.size() > 0)
                {
                    SoftReference mr;
                    for(Iterator iterator1 = manager.listeners.iterator(); iterator1.hasNext(); )
                    {
                        mr = (SoftReference)iterator1.next();
                        if(mr != null)
                        {
                            VisibilityListener l = (VisibilityListener)mr.get();
                            if(l != null)
                                l.onVisibilityChanged(true);
                        }
                    }

                }
            } else
            if(manager.listeners != null && manager.listeners.size() > 0)
            {
                SoftReference mr;
                for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();)
                {
                    mr = (SoftReference)iterator.next();
                    if(mr != null)
                    {
                        VisibilityListener l = (VisibilityListener)mr.get();
                        if(l != null)
                            l.onVisibilityChanged(false);
                    }
                }

                return;
            }
        }
    }

}
