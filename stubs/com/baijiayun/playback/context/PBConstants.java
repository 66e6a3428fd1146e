/* Stand-in for the playback SDK's constants: its deploy environments. */
package com.baijiayun.playback.context;

public class PBConstants {

    public enum LPDeployType {
        Test, Beta, Product
    }
}
