/*
 * Enum of notification kinds; Gson reads and writes each constant as its number in string form,
 * and the same number is kept in an int field.
 */
package com.quaterex.generalutils.models;

import com.google.gson.annotations.SerializedName;

public enum NotificationType
{
    @SerializedName("1")
    NewOrder(1),
    @SerializedName("2")
    ConfirmOrder(2),
    @SerializedName("3")
    CancelOrder(3),
    @SerializedName("4")
    ConfirmCancel(4),
    @SerializedName("5")
    ProductDelivered(5),
    @SerializedName("6")
    ReferralMoneyAdd(6),
    @SerializedName("7")
    Refund(7);

    /**
     * Matches the constant's SerializedName string, e.g. Refund holds 7.
     */
    int value;

    NotificationType(int value) {
        this.value = value;
    }


}
