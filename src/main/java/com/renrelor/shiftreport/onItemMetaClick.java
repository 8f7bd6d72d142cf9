/*
 * Callback through which a screen receives the position of a meta row whose edit icon was tapped.
 */
package com.renrelor.shiftreport;

interface onItemMetaClick {
    void onEdit(int posi);
}
