/*
 * Stand-in for ironSource's ad placement (see IronSource): the default placement, no fields.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
}
