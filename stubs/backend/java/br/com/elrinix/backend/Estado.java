// Stand-in for the app's platform backend, used by the tests and the start command.
// This file holds its in-memory state: accounts, sessions, the titles of the current draw, carts,
// orders, invoices, statements, e-mails "sent", contact messages and logs. Tests may read it and
// may mark an invoice paid (Fatura.paga = true); the stand-in itself never does.
package br.com.elrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class Estado {

    public static class Endereco {
        public String Logradouro, Complemento, Bairro, Cidade, Numero, UF, CEP;
    }

    public static class Usuario {
        public long id;
        public String nome, nomeSocial, cpf, email, telefone, dataNascimento = "", sexo = "", origem = "ANDROID";
        public Endereco endereco = new Endereco();
        /** null while the account is in "first access" state (no password yet). */
        public String senhaHash;
        public String sal;
        public boolean cpfValidado, bloqueado;
        public long saldoCentavos;
        public String tokenRedefinicao;
        public long tokenRedefinicaoExpira;
        public long carrinhoExpira;
        public String filtroAlocacao = "";
        public final List<Long> presenteados = new ArrayList<>();
        public final List<String> tokensPush = new ArrayList<>();
        public final List<Lancamento> extrato = new ArrayList<>();

        public boolean primeiroAcesso() { return senhaHash == null; }
    }

    /** Serialised as the app's Titulo model. */
    public static class Titulo {
        public long IdTitulo;
        public String Numero, NumeroSorte, Dezenas;
    }

    public enum Situacao { LIVRE, ALOCADA, CARRINHO, PEDIDO, VENDIDA }

    /** Serialised as the app's Cautela model; transient fields are the stand-in's own. */
    public static class Cautela {
        public long IdCautela;
        public boolean Contemplado;
        public double Valor;
        public List<Titulo> Titulos = new ArrayList<>();
        public transient Situacao situacao = Situacao.LIVRE;
        public transient long dono, expira, pedido;
    }

    public static class Pedido {
        public long id, comprador, presenteado, faturaId, data;
        public List<Long> cautelas = new ArrayList<>();
        public double valor;
        public int forma;            // API code: 1 card, 3 balance, 4 auxilio card, 6 PIX
        public int situacao;         // 1 paid, 2 cancelled, 3 awaiting PIX, 4 refused
        public String codigoAutorizacao, origem, dispositivo;
        public boolean permitePagarNovamente;
    }

    public static class Fatura {
        public long id, usuario, pedido, criada, vencimento;
        public String tipo;          // "CREDITO" (buys balance) or "PEDIDO" (pays an order)
        public int valor;            // whole reais, as the app's Credito.Valor
        public String qrTexto, qrImagemBase64;
        /** Set only by tests: the payment was received. Processed on the next request. */
        public volatile boolean paga;
        public boolean cancelada, processada;
    }

    public static class Lancamento {
        public long data;
        public boolean entrada;
        public long centavos;
        public String descricao;
    }

    public static class Email {
        public String para, assunto, texto, link;
    }

    public static class Registro {
        public String tipo;
        public long usuario;
        public JsonObject corpo;
    }

    public final JsonObject dados;
    public final Map<Long, Usuario> usuarios = new LinkedHashMap<>();
    public final Map<String, Long> sessoes = new LinkedHashMap<>();
    public final Map<Long, Cautela> cautelas = new LinkedHashMap<>();
    public final Map<Long, Pedido> pedidos = new LinkedHashMap<>();
    public final Map<Long, Fatura> faturas = new LinkedHashMap<>();
    public final List<Email> emails = new ArrayList<>();
    public final List<Registro> mensagensContato = new ArrayList<>();
    public final List<Registro> logs = new ArrayList<>();
    /** Added to the wall clock; tests may move time forward to expire carts and invoices. */
    public volatile long deslocamentoRelogioMs;

    public long proximoUsuario = 1000, proximoPedido = 1, proximaFatura = 1;
    public final Random aleatorio;
    private final SecureRandom seguro = new SecureRandom();

    public Estado(JsonObject dados) {
        this.dados = dados;
        this.aleatorio = new Random(dados.get("Semente").getAsLong());
        for (JsonElement e : dados.getAsJsonArray("Clientes")) {
            JsonObject c = e.getAsJsonObject();
            Usuario u = new Usuario();
            u.id = c.get("IdUsuario").getAsLong();
            u.nome = texto(c, "Nome");
            u.nomeSocial = texto(c, "NomeSocial");
            u.cpf = texto(c, "CPF");
            u.email = texto(c, "Email");
            u.telefone = texto(c, "Telefone");
            u.dataNascimento = c.has("DataNascimento") ? texto(c, "DataNascimento") : "";
            u.sexo = c.has("Sexo") ? texto(c, "Sexo") : "";
            u.cpfValidado = true;
            if (c.has("Endereco")) u.endereco = PlataformaStub.GSON.fromJson(c.get("Endereco"), Endereco.class);
            if (c.has("SaldoCentavos")) u.saldoCentavos = c.get("SaldoCentavos").getAsLong();
            String senha = texto(c, "Senha");
            if (senha != null) definirSenha(u, senha);
            usuarios.put(u.id, u);
            proximoUsuario = Math.max(proximoUsuario, u.id + 1);
        }
        gerarCautelas();
    }

    static String texto(JsonObject o, String chave) {
        JsonElement e = o.get(chave);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public int inteiro(String chave) { return dados.get(chave).getAsInt(); }

    public long agora() { return System.currentTimeMillis() + deslocamentoRelogioMs; }

    public JsonObject sorteioVigente() { return dados.getAsJsonObject("SorteioVigente"); }

    /** The titles of the current draw: each cautela holds N titles of 20 distinct numbers 01-60. */
    private void gerarCautelas() {
        int quantidade = inteiro("QuantidadeCautelas"), porCautela = inteiro("TitulosPorCautela");
        int porTitulo = inteiro("DezenasPorTitulo");
        double valor = sorteioVigente().get("ValorCautela").getAsDouble();
        long idTitulo = 500001;
        Set<String> sortes = new HashSet<>();
        for (int i = 0; i < quantidade; i++) {
            Cautela c = new Cautela();
            c.IdCautela = 10001 + i;
            c.Valor = valor;
            String certificado = String.format("%06d", 100001 + i);
            for (int t = 0; t < porCautela; t++) {
                Titulo titulo = new Titulo();
                titulo.IdTitulo = idTitulo++;
                titulo.Numero = certificado;
                String sorte;
                do { sorte = String.format("%07d", aleatorio.nextInt(10_000_000)); } while (!sortes.add(sorte));
                titulo.NumeroSorte = sorte;
                List<Integer> todos = new ArrayList<>();
                for (int n = 1; n <= 60; n++) todos.add(n);
                Collections.shuffle(todos, aleatorio);
                StringBuilder dezenas = new StringBuilder();
                for (int n : new TreeSet<>(todos.subList(0, porTitulo))) dezenas.append(String.format("%02d", n));
                titulo.Dezenas = dezenas.toString();
                c.Titulos.add(titulo);
            }
            cautelas.put(c.IdCautela, c);
        }
    }

    /** True when one of the cautela's titles holds every number in the filter. */
    public static boolean contem(Cautela c, List<String> filtro) {
        for (Titulo t : c.Titulos) {
            boolean todas = true;
            for (String d : filtro) {
                boolean achou = false;
                for (int i = 0; i + 2 <= t.Dezenas.length(); i += 2) if (t.Dezenas.startsWith(d, i)) { achou = true; break; }
                if (!achou) { todas = false; break; }
            }
            if (todas) return true;
        }
        return false;
    }

    public void definirSenha(Usuario u, String senha) {
        u.sal = fichaAleatoria(8);
        u.senhaHash = hash(u.sal + senha);
    }

    public boolean senhaConfere(Usuario u, String senha) {
        return u.senhaHash != null && senha != null && u.senhaHash.equals(hash(u.sal + senha));
    }

    public String fichaAleatoria(int bytes) {
        byte[] b = new byte[bytes];
        seguro.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String hash(String texto) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digitos(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    public Usuario porCpf(String cpf) {
        String d = digitos(cpf);
        for (Usuario u : usuarios.values()) if (d.length() > 0 && d.equals(u.cpf)) return u;
        return null;
    }

    public Usuario porEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (Usuario u : usuarios.values()) if (email.trim().equalsIgnoreCase(u.email)) return u;
        return null;
    }

    /** Login is an e-mail when it has an "@", otherwise a CPF with or without its mask. */
    public Usuario porLogin(String login) {
        if (login == null) return null;
        return login.contains("@") ? porEmail(login) : porCpf(login);
    }

    public JsonObject pessoaBase(String cpf) {
        String d = digitos(cpf);
        for (JsonElement e : dados.getAsJsonArray("CadastroBase"))
            if (d.equals(texto(e.getAsJsonObject(), "CPF"))) return e.getAsJsonObject();
        return null;
    }

    public JsonObject cep(String cep) {
        for (JsonElement e : dados.getAsJsonArray("CEPs"))
            if (digitos(cep).equals(texto(e.getAsJsonObject(), "CEP"))) return e.getAsJsonObject();
        return null;
    }

    public List<Cautela> doUsuario(Usuario u, Situacao s) {
        List<Cautela> lista = new ArrayList<>();
        for (Cautela c : cautelas.values()) if (c.situacao == s && c.dono == u.id) lista.add(c);
        return lista;
    }

    public void liberar(Cautela c) {
        c.situacao = Situacao.LIVRE;
        c.dono = 0;
        c.expira = 0;
        c.pedido = 0;
    }

    /** Every request first expires what is due and settles the invoices tests marked paid. */
    public void manutencao() {
        long agora = agora();
        for (Cautela c : cautelas.values())
            if ((c.situacao == Situacao.ALOCADA || c.situacao == Situacao.CARRINHO) && c.expira <= agora) liberar(c);
        for (Usuario u : usuarios.values())
            if (u.tokenRedefinicao != null && u.tokenRedefinicaoExpira <= agora) u.tokenRedefinicao = null;
        for (Fatura f : faturas.values()) {
            if (f.cancelada || f.processada) continue;
            if (f.paga) {
                f.processada = true;
                Usuario u = usuarios.get(f.usuario);
                if ("CREDITO".equals(f.tipo)) {
                    if (u != null) {
                        u.saldoCentavos += f.valor * 100L;
                        lancar(u, true, f.valor * 100L, "Compra de créditos via PIX - fatura " + f.id);
                    }
                } else {
                    Pedido p = pedidos.get(f.pedido);
                    if (p != null && p.situacao == 3) {
                        p.situacao = 1;
                        p.codigoAutorizacao = "PIX" + String.format("%08d", f.id);
                        for (long id : p.cautelas) {
                            Cautela c = cautelas.get(id);
                            c.situacao = Situacao.VENDIDA;
                            c.dono = p.presenteado != 0 ? p.presenteado : p.comprador;
                        }
                    }
                }
            } else if (f.vencimento <= agora) {
                cancelarFatura(f);
            }
        }
    }

    public void cancelarFatura(Fatura f) {
        f.cancelada = true;
        Pedido p = pedidos.get(f.pedido);
        if ("PEDIDO".equals(f.tipo) && p != null && p.situacao == 3) {
            p.situacao = 2;
            p.permitePagarNovamente = true;
            for (long id : p.cautelas) {
                Cautela c = cautelas.get(id);
                if (c.situacao == Situacao.PEDIDO && c.pedido == p.id) liberar(c);
            }
        }
    }

    public void lancar(Usuario u, boolean entrada, long centavos, String descricao) {
        Lancamento l = new Lancamento();
        l.data = agora();
        l.entrada = entrada;
        l.centavos = centavos;
        l.descricao = descricao;
        u.extrato.add(l);
    }

    public void enviarEmail(String para, String assunto, String texto, String link) {
        Email e = new Email();
        e.para = para;
        e.assunto = assunto;
        e.texto = texto;
        e.link = link;
        emails.add(e);
    }

    public void registrar(List<Registro> lista, String tipo, long usuario, JsonObject corpo) {
        Registro r = new Registro();
        r.tipo = tipo;
        r.usuario = usuario;
        r.corpo = corpo;
        lista.add(r);
    }
}
