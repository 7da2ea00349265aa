/*
 * Fills a list screen of up to nine entries, each built only from string values that Utils.preberi
 * returns for its own set of keys: the first entry's keys have no suffix and the others end in 2
 * to 9. onCreate does all the work once, from entry 1 to entry 9. Each entry reads only its own
 * keys and touches only its own views, so no entry depends on another. An entry whose answer key
 * reads "NI" is hidden; otherwise its button is coloured by the answer, its text view gets the
 * stored alarm text, and its details view gets a formatted receipt time plus two more stored
 * values when the answer is "PRIDEM". The only state shared between entries is datum, which each
 * visible entry overwrites before reading it.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The activity keeps nothing in savedInstanceState, so the list shows the stored values as they
 * are each time onCreate runs.
 */
class seznamPozivov : AppCompatActivity() {
    lateinit var i: String
    /**
     * Scratch date reused by every entry block. Each visible block assigns it before formatting
     * it, so an earlier entry's time never shows up in a later one. Because it is lateinit,
     * reading it before any assignment would throw.
     */
    lateinit var datum: Date
    /**
     * setContentView has to run before any findViewById below, because every lookup targets a view
     * of activity_seznam_pozivov. The result of Utils.preberi is never kept in a local, so each
     * check reads the key again, and one entry's answer key can be read up to five times.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seznam_pozivov)

        // The answer key decides the whole entry. "NI" hides the container with GONE, which also
        // frees the space it would take, and skips every other key of that entry.
        if (Utils.preberi("odgovorZaSeznam", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv1).visibility = LinearLayout.GONE
        } else {
            // The three colour checks are separate ifs rather than an else chain, but a given
            // string can match at most one of them. Any other answer, such as an empty string,
            // leaves border1 with its colour from the layout, while the text and details below are
            // still filled in.
            if (Utils.preberi("odgovorZaSeznam", this) == "PRIDEM") {
                findViewById<Button>(R.id.border1).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border1).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            if (Utils.preberi("odgovorZaSeznam", this) == "KASNEJE") {
                findViewById<Button>(R.id.border1).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            // The alarm text is shown as stored, with no check for "NI" or for an empty value.
            findViewById<TextView>(R.id.seznamTekst1).setText(Utils.preberi("tekstZadnjegaAlarma", this))
            // alarm time is stored in seconds
            if (Utils.preberi("casAlarma", this) == "NI") {
                // When no time is stored, the epoch is used instead of leaving the line out, so
                // the details show the epoch instant in the device time zone.
                datum = Date(0)
            } else {
                // The stored seconds are multiplied by 1000 because Date takes milliseconds: "90"
                // becomes Date(90000). The multiplication is done on a Long, so values beyond the
                // Int range still fit. A value that is not a whole number makes toLong throw
                // NumberFormatException, and onCreate stops before the later entries are filled.
                datum = Date(Utils.preberi("casAlarma", this).toLong()*1000)
            }
            if (Utils.preberi("odgovorZaSeznam", this) == "PRIDEM") {
                // Only a "PRIDEM" answer adds the two extra lines. The pattern keeps hours and
                // minutes but drops seconds, and SimpleDateFormat uses the device's default locale
                // and time zone. mojCas is printed followed by a literal "s", and
                // statPrvaOddaljenost is printed as stored, with no unit added.
                findViewById<TextView>(R.id.seznamPodatki1).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost", this))
            } else {
                // "NE PRIDEM", "KASNEJE" and any unmatched answer all end up here and show only
                // the receipt time.
                findViewById<TextView>(R.id.seznamPodatki1).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

        // Entry 2 repeats entry 1 step for step, with suffix 2 on every key and view id. A change
        // to one entry's logic must be copied into all nine blocks to keep them alike.
        if (Utils.preberi("odgovorZaSeznam2", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv2).visibility = LinearLayout.GONE
        } else {
            if (Utils.preberi("odgovorZaSeznam2", this) == "PRIDEM") {
                findViewById<Button>(R.id.border2).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam2", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border2).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            if (Utils.preberi("odgovorZaSeznam2", this) == "KASNEJE") {
                findViewById<Button>(R.id.border2).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            findViewById<TextView>(R.id.seznamTekst2).setText(Utils.preberi("tekstZadnjegaAlarma2", this))

            // casAlarma2 is read on its own, apart from entry 1's time, so one entry can show the
            // epoch while its neighbours show real times.
            if (Utils.preberi("casAlarma2", this) == "NI") {
                datum = Date(0)
            } else {
                datum = Date(Utils.preberi("casAlarma2", this).toLong()*1000)
            }

            // The extra lines read mojCas2 and statPrvaOddaljenost2, so each entry's details come
            // only from its own keys, even when several entries answer "PRIDEM".
            if (Utils.preberi("odgovorZaSeznam2", this) == "PRIDEM") {
                findViewById<TextView>(R.id.seznamPodatki2).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas2", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost2", this))
            } else {
                findViewById<TextView>(R.id.seznamPodatki2).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

        // Entry 3 follows the same steps with suffix 3: hide on "NI", otherwise colour border3,
        // fill seznamTekst3 and build seznamPodatki3.
        if (Utils.preberi("odgovorZaSeznam3", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv3).visibility = LinearLayout.GONE
        } else {
            if (Utils.preberi("odgovorZaSeznam3", this) == "PRIDEM") {
                findViewById<Button>(R.id.border3).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam3", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border3).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            if (Utils.preberi("odgovorZaSeznam3", this) == "KASNEJE") {
                findViewById<Button>(R.id.border3).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            findViewById<TextView>(R.id.seznamTekst3).setText(Utils.preberi("tekstZadnjegaAlarma3", this))

            if (Utils.preberi("casAlarma3", this) == "NI") {
                datum = Date(0)
            } else {
                // Same conversion as for entry 1: the stored seconds times 1000 gives
                // milliseconds, so "3600" becomes Date(3600000), one hour after the epoch.
                datum = Date(Utils.preberi("casAlarma3", this).toLong()*1000)
            }

            if (Utils.preberi("odgovorZaSeznam3", this) == "PRIDEM") {
                findViewById<TextView>(R.id.seznamPodatki3).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas3", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost3", this))
            } else {
                findViewById<TextView>(R.id.seznamPodatki3).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

        // Entry 4, suffix 4. Hiding seznamPoziv4 does not affect the entries around it, because
        // each container's visibility is set only by its own answer key.
        if (Utils.preberi("odgovorZaSeznam4", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv4).visibility = LinearLayout.GONE
        } else {
            if (Utils.preberi("odgovorZaSeznam4", this) == "PRIDEM") {
                findViewById<Button>(R.id.border4).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam4", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border4).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            if (Utils.preberi("odgovorZaSeznam4", this) == "KASNEJE") {
                findViewById<Button>(R.id.border4).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            findViewById<TextView>(R.id.seznamTekst4).setText(Utils.preberi("tekstZadnjegaAlarma4", this))

            // Only the exact string "NI" selects the epoch. An empty stored time goes to the else
            // branch, where toLong throws.
            if (Utils.preberi("casAlarma4", this) == "NI") {
                datum = Date(0)
            } else {
                datum = Date(Utils.preberi("casAlarma4", this).toLong()*1000)
            }

            if (Utils.preberi("odgovorZaSeznam4", this) == "PRIDEM") {
                findViewById<TextView>(R.id.seznamPodatki4).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas4", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost4", this))
            } else {
                findViewById<TextView>(R.id.seznamPodatki4).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

        // Entry 5, suffix 5, same steps as entry 1.
        if (Utils.preberi("odgovorZaSeznam5", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv5).visibility = LinearLayout.GONE
        } else {
            if (Utils.preberi("odgovorZaSeznam5", this) == "PRIDEM") {
                findViewById<Button>(R.id.border5).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam5", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border5).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            // "KASNEJE" is the last colour check. The later text and details steps run for every
            // non-"NI" answer, whether or not a colour was set.
            if (Utils.preberi("odgovorZaSeznam5", this) == "KASNEJE") {
                findViewById<Button>(R.id.border5).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            findViewById<TextView>(R.id.seznamTekst5).setText(Utils.preberi("tekstZadnjegaAlarma5", this))

            if (Utils.preberi("casAlarma5", this) == "NI") {
                datum = Date(0)
            } else {
                datum = Date(Utils.preberi("casAlarma5", this).toLong()*1000)
            }

            if (Utils.preberi("odgovorZaSeznam5", this) == "PRIDEM") {
                findViewById<TextView>(R.id.seznamPodatki5).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas5", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost5", this))
            } else {
                findViewById<TextView>(R.id.seznamPodatki5).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

        // Entry 6, suffix 6. Its datum value replaces whatever entry 5 left there.
        if (Utils.preberi("odgovorZaSeznam6", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv6).visibility = LinearLayout.GONE
        } else {
            if (Utils.preberi("odgovorZaSeznam6", this) == "PRIDEM") {
                findViewById<Button>(R.id.border6).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam6", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border6).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            if (Utils.preberi("odgovorZaSeznam6", this) == "KASNEJE") {
                findViewById<Button>(R.id.border6).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            findViewById<TextView>(R.id.seznamTekst6).setText(Utils.preberi("tekstZadnjegaAlarma6", this))

            if (Utils.preberi("casAlarma6", this) == "NI") {
                datum = Date(0)
            } else {
                datum = Date(Utils.preberi("casAlarma6", this).toLong()*1000)
            }

            // As in every block, the answer key is read again here instead of reusing the earlier
            // checks, so this line depends on preberi giving the same value twice within one
            // onCreate.
            if (Utils.preberi("odgovorZaSeznam6", this) == "PRIDEM") {
                findViewById<TextView>(R.id.seznamPodatki6).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas6", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost6", this))
            } else {
                findViewById<TextView>(R.id.seznamPodatki6).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

        // Entry 7, suffix 7, same steps as entry 1.
        if (Utils.preberi("odgovorZaSeznam7", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv7).visibility = LinearLayout.GONE
        } else {
            if (Utils.preberi("odgovorZaSeznam7", this) == "PRIDEM") {
                findViewById<Button>(R.id.border7).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam7", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border7).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            if (Utils.preberi("odgovorZaSeznam7", this) == "KASNEJE") {
                findViewById<Button>(R.id.border7).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            findViewById<TextView>(R.id.seznamTekst7).setText(Utils.preberi("tekstZadnjegaAlarma7", this))

            if (Utils.preberi("casAlarma7", this) == "NI") {
                datum = Date(0)
            } else {
                datum = Date(Utils.preberi("casAlarma7", this).toLong()*1000)
            }

            if (Utils.preberi("odgovorZaSeznam7", this) == "PRIDEM") {
                findViewById<TextView>(R.id.seznamPodatki7).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas7", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost7", this))
            } else {
                findViewById<TextView>(R.id.seznamPodatki7).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

        // Entry 8, suffix 8, same steps as entry 1.
        if (Utils.preberi("odgovorZaSeznam8", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv8).visibility = LinearLayout.GONE
        } else {
            if (Utils.preberi("odgovorZaSeznam8", this) == "PRIDEM") {
                findViewById<Button>(R.id.border8).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam8", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border8).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            if (Utils.preberi("odgovorZaSeznam8", this) == "KASNEJE") {
                findViewById<Button>(R.id.border8).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            findViewById<TextView>(R.id.seznamTekst8).setText(Utils.preberi("tekstZadnjegaAlarma8", this))

            if (Utils.preberi("casAlarma8", this) == "NI") {
                datum = Date(0)
            } else {
                datum = Date(Utils.preberi("casAlarma8", this).toLong()*1000)
            }

            // A "PRIDEM" answer needs mojCas8 and statPrvaOddaljenost8. Whatever preberi returns
            // for them, including "NI", is placed in the text as it is.
            if (Utils.preberi("odgovorZaSeznam8", this) == "PRIDEM") {
                findViewById<TextView>(R.id.seznamPodatki8).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas8", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost8", this))
            } else {
                findViewById<TextView>(R.id.seznamPodatki8).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

        // Entry 9 is the last one. No key with a higher suffix is read, so values stored under
        // such keys never appear on this screen.
        if (Utils.preberi("odgovorZaSeznam9", this) == "NI") {
            findViewById<LinearLayout>(R.id.seznamPoziv9).visibility = LinearLayout.GONE
        } else {
            if (Utils.preberi("odgovorZaSeznam9", this) == "PRIDEM") {
                findViewById<Button>(R.id.border9).setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            if (Utils.preberi("odgovorZaSeznam9", this) == "NE PRIDEM") {
                findViewById<Button>(R.id.border9).setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }

            if (Utils.preberi("odgovorZaSeznam9", this) == "KASNEJE") {
                findViewById<Button>(R.id.border9).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
            }
            findViewById<TextView>(R.id.seznamTekst9).setText(Utils.preberi("tekstZadnjegaAlarma9", this))

            if (Utils.preberi("casAlarma9", this) == "NI") {
                datum = Date(0)
            } else {
                // Same seconds-to-milliseconds conversion. This is the last write to datum, so it
                // keeps entry 9's time after onCreate returns, or an earlier entry's time when
                // entry 9 is hidden.
                datum = Date(Utils.preberi("casAlarma9", this).toLong()*1000)
            }

            if (Utils.preberi("odgovorZaSeznam9", this) == "PRIDEM") {
                findViewById<TextView>(R.id.seznamPodatki9).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum) +
                        "\nČas prihoda: " + Utils.preberi("mojCas9", this) + "s\nOddaljenost ob prejemu: " +Utils.preberi("statPrvaOddaljenost9", this))
            } else {
                // Any answer for entry 9 other than "NI" and "PRIDEM" ends here, showing only the
                // receipt time.
                findViewById<TextView>(R.id.seznamPodatki9).setText("Prejem alarma: " + SimpleDateFormat("dd.MM.yyyy HH:mm").format(datum))
            }
        }

    }
}
