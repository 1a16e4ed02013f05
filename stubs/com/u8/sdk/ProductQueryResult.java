// Stand-in for the U8 SDK's ProductQueryResult (type only).
package com.u8.sdk;

public class ProductQueryResult {
}
