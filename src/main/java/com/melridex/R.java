package com.melridex;

public final class R {
}
