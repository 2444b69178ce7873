// Stand-in for the channel login and pay service: a relation-chain answer.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
