/*
 * Binds each notification to one row of the notification layout, filling its title view and its
 * message view.
 */
package com.jalvelin.app.adapters

import android.content.Context
import com.jalvelin.app.R
import com.jalvelin.app.dataholders.NotificationHolder

class NotificationAdapter(context: Context, list: List<NotificationHolder>) :
    RowAdapter<NotificationHolder>(R.layout.notification_adapter, list, { row, item ->
        row.setText(R.id.notificationTitle, item.title)
        row.setText(R.id.notification, item.message)
    })
