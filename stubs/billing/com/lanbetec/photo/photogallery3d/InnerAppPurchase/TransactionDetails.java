/*
 * STAND-IN for the in-app billing library's TransactionDetails: the details of a purchase, which
 * the stand-in BillingProcessor never makes.
 */
package com.lanbetec.photo.photogallery3d.InnerAppPurchase;

public class TransactionDetails {
}
