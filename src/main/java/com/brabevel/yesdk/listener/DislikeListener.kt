/*
 * Gives the TTAdDislike dislike-interaction callback a name in this SDK's listener package.
 */
package com.brabevel.yesdk.listener

import com.bytedance.sdk.openadsdk.TTAdDislike

interface DislikeListener : TTAdDislike.DislikeInteractionCallback {}
