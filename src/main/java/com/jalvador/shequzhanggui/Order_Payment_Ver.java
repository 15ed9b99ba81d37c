package com.jalvador.shequzhanggui;

/**
 * 订单支付 of a vegetable cart order, started by Cir_CartView_Preview with the same extras as
 * Order_Payment.
 */
public class Order_Payment_Ver extends Order_Payment {
}
