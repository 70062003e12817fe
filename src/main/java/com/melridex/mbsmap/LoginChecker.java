package com.melridex.mbsmap;

/**
 * Static utility for checking login status.
 */
public final class LoginChecker
{
    /**
     * Checks if user is currently logged in.
     * 
     * @return True if logged in, false otherwise.
     */
    public static boolean isLoggedIn()
    {
        // Delegates to the shared NetworkStateHolder instance; nothing is stored here.
        return NetworkStateHolder.instance.isNetworkAvailable();
    }
}
