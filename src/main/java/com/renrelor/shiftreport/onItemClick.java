/*
 * Callback through which a list screen receives the position of a report row chosen for editing.
 */
package com.renrelor.shiftreport;

interface onItemClick {
    void onEdit(int posi);
}
