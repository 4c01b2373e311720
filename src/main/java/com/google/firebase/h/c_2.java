package com.google.firebase.h;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h_2 {
  private final String a;
  private final d_2 b_4;

  c_2(Set<f_2> libraries, d_2 registry) {
    a = a(libraries);
    this.b_4 = registry;
  }

  public static com.google.firebase.components.d_2<h_2> b() {
    return com.google.firebase.components.d_2.a(h_2.class)
        .a(n.b(f_2.class))
        .a(b.a())
        .b();
  }

  @Override
  public String a() {
    // When the second set is empty only the library string is returned, so the result never gets a
    // trailing space.
    if (b_4.a().isEmpty()) {
      return a;
    }
    return a + ' ' + a(b_4.a());
  }

  // Joins the libraries as "name/version" pairs separated by spaces.
  private static String a(Set<f_2> libraries) {
    StringBuilder result = new StringBuilder();
    for (Iterator<f_2> i = libraries.iterator(); i.hasNext(); ) {
      f_2 library = i.next();
      result.append(library.a());
      result.append('/');
      result.append(library.b());
      // The separator goes only between entries, so a single library yields "name/version" and an
      // empty set yields an empty string.
      if (i.hasNext()) {
        result.append(' ');
      }
    }
    return result.toString();
  }

  // Factory used by the registered component.
  static h_2 access$1400(com.google.firebase.components.e_2 container) {
    return new c_2(container.b(f_2.class), d_2.b());
  }
}
