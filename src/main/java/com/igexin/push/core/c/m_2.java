/*
 * When a() runs, it passes h.a(), the inherited d, code 15 and f.O's text to h.access$4300.
 */
package com.igexin.push.core.c;

class m_2 extends com.igexin.push.b.d {
  final h a;

  m_2(h outer) {
    this.a = outer;
  }

  @Override
  public void a() {
    h.access$4300(h.a(), this.d, 15, String.valueOf(com.igexin.push.core.f.O));
  }
}
