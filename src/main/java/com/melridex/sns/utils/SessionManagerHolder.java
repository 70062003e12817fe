/*
 * Holds the single SessionManager, created when this class is first initialized.
 */
package com.melridex.sns.utils;

final class SessionManagerHolder
{
  static final SessionManager instance = new SessionManager();
}
