/*
 * Empty abstract base that the big-text sender extends; it declares no members.
 */
package com.braviza.vpn.android.pro.notification;

public abstract class NotificationStyleBase {
}
