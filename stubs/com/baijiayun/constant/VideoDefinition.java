/* Stand-in for the playback SDK's video definitions. */
package com.baijiayun.constant;

public enum VideoDefinition {
    SD, HD, SHD, _720P, _1080P
}
