/*
 * Wraps one BingDingBank object, held in the public field named bankCard.
 */
package com.pribevan.event;

import com.pribevan.bean.BingDingBank;

/**
 *发送绑定银行卡成功
 */

public class BingDingBankEvent {

    public BingDingBank bankCard;
    public BingDingBankEvent(BingDingBank bankCard) {
        this.bankCard = bankCard;
    }
}
