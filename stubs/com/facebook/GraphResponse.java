// Stand-in for the Facebook SDK's GraphResponse; callers read nothing from it.
package com.facebook;

public class GraphResponse {
    GraphResponse() {}
}
