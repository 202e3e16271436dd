/*
 * Empty base type that BillingItem extends; it adds no fields or methods.
 */
package com.braviza.vpn.android.pro.data.billing.model;

public class BaseModel {
}
