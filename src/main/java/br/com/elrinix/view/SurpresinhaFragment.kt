/*
 * Shows a grid of quantity options loaded from the API, a counter the user can step or set from
 * those options, and a button that adds that many items to the cart. onViewCreated binds the
 * views, hides the main layout, resets the counter to 1 and starts the fetch; the layout becomes
 * visible only once the response parses. The counter's TextView text is the only place the
 * quantity is kept: the step buttons, the adapter callback and the add button all read or write
 * it. Adding to the cart disables the button until either callback finishes, and on success
 * rebuilds the cart and opens CompraFragment.
 */
package br.com.elrinix.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.elrinix.R
import br.com.elrinix.adapter.SurpresinhaAdapter
import br.com.elrinix.api.Callback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class SurpresinhaFragment : BaseFragment() {

    private lateinit var textTitle: TextView
    private lateinit var recyclerSurpresinha: RecyclerView
    private lateinit var imageTitleIcon: ImageView
    private lateinit var mainLayout: View


    private lateinit var btnDecrement: ImageButton
    private lateinit var tvCounter: TextView
    private lateinit var btnIncrement: ImageButton
    private lateinit var btnAddCarrinho: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_surpresinha, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textTitle = view.findViewById(R.id.text_title)
        recyclerSurpresinha = view.findViewById(R.id.recycler_surpresinha)
        btnDecrement = view.findViewById(R.id.btn_decrement)
        tvCounter = view.findViewById(R.id.tv_counter)
        btnIncrement = view.findViewById(R.id.btn_increment)
        btnAddCarrinho = view.findViewById(R.id.btn_add_carrinho)
        imageTitleIcon = view.findViewById(R.id.image_title_icon)
        mainLayout = view.findViewById(R.id.layout_surpresinha)

        // Hidden until the quantity list has loaded and the adapter is set; the success path of
        // getSurpresinhas makes it visible again.
        mainLayout.visibility = View.GONE

        // Seeding "1" matters because every listener parses this text with toInt(), and 1 is also
        // the floor the decrement button keeps.
        tvCounter.text = "1"
        btnAddCarrinho.isEnabled = true

        getSurpresinhas()

        setupListeners()
    }

    private fun setupListeners() {
        imageTitleIcon.setOnClickListener {
            showInfoDialog()
        }

        btnDecrement.setOnClickListener {
            // The counter is read back from the displayed text, so it never drops below 1: from 2
            // a click shows 1, and from 1 nothing changes.
            val currentValue = tvCounter.text.toString().toInt()
            if (currentValue > 1) {
                tvCounter.text = (currentValue - 1).toString()
            }
        }

        btnIncrement.setOnClickListener {
            val currentValue = tvCounter.text.toString().toInt()
            tvCounter.text = (currentValue + 1).toString()
        }

        btnAddCarrinho.setOnClickListener {
            addItemToCart(tvCounter.text.toString().toInt())
        }
    }

    private fun setupAdapter(items: List<Int>) {
        // Each value the adapter passes to this lambda replaces the counter text, overriding any
        // value set with the step buttons; for example, receiving 10 after stepping to 3 shows 10.
        val adapter = SurpresinhaAdapter(requireContext(), items) {
            tvCounter.text = it.toString()
        }
        recyclerSurpresinha.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerSurpresinha.adapter = adapter
    }

    private fun getSurpresinhas() {
        val onError = object : Callback<String>() {
            // The error message is ignored; the user sees a fixed dialog whose OK button also
            // leaves this screen.
            override fun call(mensagem: String?) {
                dialogs.closeProgressDialog()
                showErrorDialog()
            }
        }

        val onSuccess = object : Callback<JsonObject>() {
            override fun call(json: JsonObject) {
                try {
                    val jsonArray: JsonArray
                    val dataList: List<Int>

                    // The response must carry a "Data" array of integers, which becomes the
                    // adapter's item list.
                    jsonArray = json.getAsJsonArray("Data")
                    dataList = GSON.fromJson(
                        jsonArray,
                        object : TypeToken<List<Int>>() {}.type
                    )

                    setupAdapter(dataList)
                    mainLayout.visibility = View.VISIBLE
                } catch (e: Exception) {

                    FirebaseCrashlytics.getInstance()
                        .log("Error message: " + e.message)
                    showAPIErrorToast()
                    logs.generateLog(
                        e,
                        getFullRoute("Configuracao/BuscarValoresCompraCreditos"),
                        "loadQuantidades()",
                        null,
                        "ERROR"
                    )
                } finally {
                    // Runs on both paths, so the progress dialog opened before the request is
                    // closed whenever this callback runs.
                    dialogs.closeProgressDialog()
                }
            }
        }

        dialogs.showProgressDialog(
            getString(R.string.DIAAguarde),
            getString(R.string.DIABuscandoSurpresinha)
        )

        // The progress dialog is shown before the request so that both callbacks have one to
        // close.
        this.api.BuscarQtdSurpresinha(onSuccess, onError)
    }

    private fun addItemToCart(quantidadeTotal: Int) {
        // Disabled to block repeated taps while the request is in flight; both callbacks re-enable
        // it in their finally blocks.
        btnAddCarrinho.isEnabled = false
        val onError = object : Callback<String>() {
            override fun call(result: String) {
                try {
                    dialogs.errorCartDialog(result)
                    logFireBaseEvent("add_carrinho_surpresinha_erro", null, activity)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance()
                        .log("Error message: " + e.message)
                    logs.generateLog(e, "url", "mensagem", "detalhes", "TIPO")
                    showAPIErrorToast()
                } finally {
                    btnAddCarrinho.isEnabled = true
                }
            }
        }
        val onSuccess = object : Callback<JsonObject>() {
            override fun call(json: JsonObject) {
                try {
                    // buildCart runs first, so if it throws, the navigation and the event are
                    // skipped and the catch shows a toast instead.
                    this@SurpresinhaFragment.userProfileManager.buildCart()

                    navigationManager.openFragment(
                        CompraFragment(),
                        null,
                        true,
                        userProfileManager
                    )

                    logFireBaseEvent("carrinhodialog_navega_finalizar", null, activity)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance()
                        .log("Error message: " + e.message)
                    logs.generateLog(e, "url", "mensagem", "detalhes", "TIPO")
                    showAPIErrorToast()
                } finally {
                    btnAddCarrinho.isEnabled = true
                }
            }
        }

        this.api.AdicionarCautelaCarrinhoPorQtd(quantidadeTotal, onSuccess, onError)
    }

    private fun showErrorDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.INC_Surpresinha))
        builder.setMessage(getString(R.string.INC_Surpresinha_Vazio))
        builder.setPositiveButton(
            getString(R.string.BTNOk)
        ) { dialog, _ ->
            dialog.dismiss()
            // OK both dismisses the dialog and calls onBackPressed on the host activity, leaving
            // this screen.
            activity?.onBackPressed()
        }
        builder.create().show()
    }

    private fun showInfoDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.surpresinha))
        builder.setMessage(getString(R.string.surpresinha_info))
        builder.setPositiveButton(
            getString(R.string.BTNOk)
        ) { dialog, _ ->
            dialog.dismiss()
        }
        builder.create().show()
    }
}
