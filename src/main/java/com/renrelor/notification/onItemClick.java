/*
 * Reports a tapped notification row's position from the adapter to its host.
 */
package com.renrelor.notification;

interface onItemClick {
    void onViewNotification(int position);
}
