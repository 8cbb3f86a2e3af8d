package com.fenrivel.base.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util.AppConfig
import app.util.StoreUtils
import com.alliedbloom.dagesh.R
import com.fenrivel.base.commands.controllers.AppVersionCheckCommand
import com.fenrivel.base.commands.controllers.ContentUnzipper
import com.fenrivel.base.commands.controllers.DeepLinkHandler
import com.fenrivel.base.commands.controllers.EnvironmentSetup
import com.fenrivel.base.commands.controllers.InternetCheckCommand
import com.fenrivel.base.commands.controllers.LogoScreenCommand
import com.fenrivel.base.commands.controllers.RemoteConfigFetcher
import com.fenrivel.base.commands.controllers.ShowInitialSplashScreenCommand
import com.fenrivel.base.commands.controllers.StoreVerificationCommand
import com.fenrivel.base.feedback.FeedbackDialog

/**
 * The launcher: shows the logo, then the splash while the start-up commands run one after the
 * other; once they are done the game opens, after the crash feedback dialog when one is pending.
 */
class InitialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial)
        // Cleared at each launch; within this class it is set to true again only at the end of the
        // start-up chain in checkVersion.
        AppConfig.getInstance().isLoaded = false
        DeepLinkHandler(this).run()
        // The splash and the internet check both start once the logo is done. The splash's
        // callback opens the game, and the checks run alongside it.
        LogoScreenCommand(this) {
            ShowInitialSplashScreenCommand(this, this) { openGame() }.run()
            InternetCheckCommand(this) {
                // Without fresh values the in-app defaults stand, and the start goes on.
                RemoteConfigFetcher(3600, { checkVersion() }, { checkVersion() }).run()
            }.run()
        }.run()
    }

    private fun checkVersion() {
        // The first lambda opens the store listing. The second carries the chain on to store
        // verification, unzipping and environment setup.
        AppVersionCheckCommand(this, { StoreUtils.openStore(applicationContext) }) {
            StoreVerificationCommand(this) {
                ContentUnzipper(this) {
                    EnvironmentSetup(this) { AppConfig.getInstance().isLoaded = true }.run()
                }.run()
            }.run()
        }.run()
    }

    /** A crash of the last session is asked about first, when remote config allows it. */
    private fun openGame() {
        // A null result means the dialog was not shown, so the game starts now. Otherwise it
        // starts when the dialog is dismissed, so it starts once either way.
        if (FeedbackDialog.showIfPending(this) { startGame() } == null) startGame()
    }

    private fun startGame() {
        startActivity(Intent(this, UIActivity::class.java))
        // Finishing takes the launcher off the back stack, so Back from the game does not return
        // here.
        finish()
    }
}
