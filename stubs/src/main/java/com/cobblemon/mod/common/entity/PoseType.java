// Stand-in for Cobblemon's PoseType (which pose a model takes); the game here is a stand-in.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    PROFILE
}
