package com.talrobex.coffeepress.galdelia;

public final class R {
  private R() {
  }
}
