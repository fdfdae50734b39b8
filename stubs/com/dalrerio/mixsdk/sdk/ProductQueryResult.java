/*
 * Stand-in for the channel SDK's product query result; the game reads none of it.
 */
package com.dalrerio.mixsdk.sdk;

public class ProductQueryResult {
}
