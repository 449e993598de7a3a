/* Stand-in for the Umeng Social Share SDK 6.x's SnsPlatform: a share-board entry. */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
