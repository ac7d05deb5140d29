// Stand-in for YSDK's AntiAddictRet (YSDK is served by no registry): the instruction of the anti-addiction step.
package com.tencent.ysdk.module.AntiAddiction.model;

public class AntiAddictRet {
}
