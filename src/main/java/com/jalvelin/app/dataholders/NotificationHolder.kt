/*
 * One notification as a list row shows it: its title and message.
 */
package com.jalvelin.app.dataholders

data class NotificationHolder (
    var title:String,
    var message:String
)
