package com.fenrivel.base.activities

import androidx.appcompat.app.AppCompatActivity
import com.alliedbloom.dagesh.R

/**
 * Hosts the debug screens (log list, configurations, edit field) under the action bar; the
 * navigation graph starts at the log list.
 */
class DebugActivity : AppCompatActivity(R.layout.activity_debug)
