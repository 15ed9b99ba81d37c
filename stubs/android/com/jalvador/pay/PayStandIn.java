// Stand-in for the outside online-payment service that a cash top-up must be paid through: none can be reached here, so every payment answers unpaid unless a test sets paid.
package com.jalvador.pay;

public class PayStandIn {
	/** Only a test sets this; the app never does. */
	public static boolean paid = false;

	/** Pays the amount; true when the payment went through. */
	public static boolean pay(String amount) {
		return paid;
	}
}
