package com.symetor.server

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's touchscreen: runs the app against the backend stand-in and reads commands
 * from standard input, one a line: tap <id name or visible text>, longtap <id name or visible text>,
 * type <id name> <text>, key <name>, back, scroll <list id>, drag <list id> <from> <to>, date <yyyy-MM-dd>,
 * wheel <item>, allow, deny, pick <file>, screen, shot <file>, quit. Not a test; main() runs it through JUnitCore.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppConsole {

    @Test
    fun console() {
        val app = AppDriver().start()
        println("ready: " + app.summary())
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            val cmd = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "").trim()
            try {
                when (cmd) {
                    "quit" -> break
                    "screen" -> print(app.screen())
                    "shot" -> { app.shot(File(arg)); println("wrote $arg") }
                    "tap" -> app.tap(arg)
                    "longtap" -> app.longTap(arg)
                    "type" -> app.type(arg.substringBefore(' '), arg.substringAfter(' ', ""))
                    "key" -> app.key(arg)
                    "back" -> app.back()
                    "scroll" -> app.scroll(arg)
                    "drag" -> arg.split(' ').let { app.drag(it[0], it[1].toInt(), it[2].toInt()) }
                    "swipe" -> arg.split(' ').let { app.swipe(it[0], it[1].toInt()) }
                    "date" -> app.date(arg)
                    "wheel" -> app.wheel(arg)
                    "allow" -> app.allow()
                    "deny" -> app.deny()
                    "pick" -> app.pick(File(arg))
                    else -> println("unknown; commands: tap, longtap, type, key, back, scroll, drag, swipe, date, wheel, allow, deny, pick, screen, shot, quit")
                }
                if (cmd in setOf("tap", "longtap", "type", "key", "back", "scroll", "drag", "swipe", "date", "wheel", "allow", "deny", "pick")) println("ok, now " + app.summary())
            } catch (e: AppDriver.Miss) {
                println("miss: " + e.message)
            } catch (e: Throwable) {
                println("app error: " + e.stackTraceToString().lines().take(8).joinToString("\n"))
            }
            System.out.flush()
        }
        app.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(AppConsole::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
