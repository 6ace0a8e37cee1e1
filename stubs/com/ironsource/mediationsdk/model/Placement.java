// Stand-in for the IronSource SDK's Placement; the ad stand-in never creates one.
package com.ironsource.mediationsdk.model;

public class Placement {
}
