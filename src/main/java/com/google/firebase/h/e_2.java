package com.google.firebase.h;

public final class e_2 {
  public static String a() {
    // Returns null instead of failing when the referenced class is absent at runtime.
    try {
      return g.g_2.g.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
