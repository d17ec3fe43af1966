// Stand-in for the app's platform backend, used by the tests and the start command.
// An HTTP server on 127.0.0.1 (free port) serving every route that api/PlataformaAPI calls, with
// the app's envelope: 200 {"Data":…,"Message":…}, 501 {"Message":…} for business errors, 401 when
// a route that needs a logged-in user gets no valid token. State lives in Estado; static data in
// stubs/backend/plataforma-data.json.
package br.com.elrinix.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import br.com.elrinix.backend.Estado.Cautela;
import br.com.elrinix.backend.Estado.Fatura;
import br.com.elrinix.backend.Estado.Lancamento;
import br.com.elrinix.backend.Estado.Pedido;
import br.com.elrinix.backend.Estado.Situacao;
import br.com.elrinix.backend.Estado.Usuario;

public class PlataformaStub {

    static final Gson GSON = new GsonBuilder().create();
    private static final Gson GSON_NULOS = new GsonBuilder().serializeNulls().create();
    static final String MSG_NAO_ENCONTRADO = "Não encontrado. Preencha os dados manualmente.";
    static final String MSG_JA_CADASTRADO = "Cliente já cadastrado, utilize a recuperação de senha.";
    static final String MSG_PRIMEIRO_ACESSO = "Identificamos que este é o seu primeiro acesso. Confirme seus dados para cadastrar uma senha.";
    static final String MSG_CPF_CADASTRADO = "O CPF informado já está cadastrado";
    static final String MSG_EMAIL_CADASTRADO = "O endereço de e-mail informado já está cadastrado";
    static final String MSG_LOGIN_INVALIDO = "E-mail, CPF ou senha inválidos.";

    /** A business error: answered as 501 {"Message": …}. */
    static class Erro extends RuntimeException {
        Erro(String mensagem) { super(mensagem); }
    }

    /** No valid token on a route that needs a logged-in user: answered as 401. */
    static class NaoAutorizado extends RuntimeException { }

    record Resposta(JsonElement data, String mensagem) { }

    interface Rota { Resposta tratar(Req r) throws Exception; }

    /** One request: the path segments after the route, the query, the JSON body, the token. */
    class Req {
        List<String> args = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        JsonObject corpo = new JsonObject();
        String token;

        Usuario usuario() {
            Long id = token == null ? null : estado.sessoes.get(token);
            Usuario u = id == null ? null : estado.usuarios.get(id);
            if (u == null) throw new NaoAutorizado();
            return u;
        }

        Usuario usuarioOuNulo() {
            Long id = token == null ? null : estado.sessoes.get(token);
            return id == null ? null : estado.usuarios.get(id);
        }

        String arg() { return args.isEmpty() ? "" : args.get(0); }

        long argLong() {
            try { return Long.parseLong(arg()); } catch (NumberFormatException e) { throw new Erro("Identificador inválido."); }
        }

        String texto(String chave) { return Estado.texto(corpo, chave); }
    }

    public final Estado estado;
    /** The paths of the images served, in order. */
    public final List<String> imagensServidas = Collections.synchronizedList(new ArrayList<>());
    /** For tests: routes ("Acesso/Login") answered 501 with this raw body instead of their work. */
    public final Map<String, String> falhas = new ConcurrentHashMap<>();
    /** For tests: while set, each route's answer waits until this latch opens. */
    public volatile CountDownLatch retencao;
    private final HttpServer servidor;
    private final Map<String, Rota> rotas = new HashMap<>();

    private PlataformaStub(HttpServer servidor, JsonObject dados) {
        this.servidor = servidor;
        this.estado = new Estado(dados);
        registrarRotas();
        servidor.createContext("/", this::atender);
        servidor.setExecutor(Executors.newFixedThreadPool(4, tarefa -> {
            Thread t = new Thread(tarefa, "plataforma-stub");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Binds 127.0.0.1 on a free port, loads the data file and starts serving. */
    public static PlataformaStub start() throws IOException { return start(0); }

    public static PlataformaStub start(int porta) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        String propriedade = System.getProperty("plataforma.stub.data");
        Path arquivo = Paths.get(propriedade != null ? propriedade : "stubs/backend/plataforma-data.json");
        if (!Files.exists(arquivo)) {
            s.stop(0);
            throw new IOException("Data file not found: " + arquivo.toAbsolutePath()
                    + " (run from the project root or set -Dplataforma.stub.data)");
        }
        String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/api";
        String texto = Files.readString(arquivo, StandardCharsets.UTF_8).replace("{base}", base);
        PlataformaStub stub = new PlataformaStub(s, JsonParser.parseString(texto).getAsJsonObject());
        s.start();
        return stub;
    }

    /** The base URL to give the app (PlataformaAPI appends "/Acesso/Login" and so on). */
    public String url() { return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/api"; }

    public void stop() {
        servidor.stop(0);
        ((java.util.concurrent.ExecutorService) servidor.getExecutor()).shutdownNow();
    }

    /** Runs the stand-in alone: prints its base URL and serves until killed. Optional arg: port. */
    public static void main(String[] args) throws IOException {
        PlataformaStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.url());
    }

    // ------------------------------------------------------------------ HTTP

    private void atender(HttpExchange ex) throws IOException {
        int status;
        JsonObject saida = new JsonObject();
        try {
            String caminho = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (caminho.startsWith("/api/")) caminho = caminho.substring(5);
            if (caminho.endsWith("/")) caminho = caminho.substring(0, caminho.length() - 1);
            List<String> partes = new ArrayList<>(Arrays.asList(caminho.split("/")));
            if (partes.get(0).equals("Imagens") || partes.get(0).equals("Certificado")) {
                // Images the app loads (draw card, prizes, title certificates): a picture drawn from the path.
                imagensServidas.add(caminho);
                byte[] png = Base64.getDecoder().decode(Utilidades.imagemCodigo(caminho));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(png);
                }
                return;
            }
            CountDownLatch espera = retencao;
            if (espera != null) espera.await();
            String chave = partes.size() >= 2 ? partes.get(0) + "/" + partes.get(1) : "";
            String falha = falhas.get(chave);
            if (falha != null) {
                byte[] corpo = falha.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(501, corpo.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(corpo);
                }
                return;
            }
            Rota rota = rotas.get(chave);
            if (rota == null) {
                status = 404;
                saida.addProperty("Message", "Rota não encontrada: " + caminho);
            } else {
                Req r = new Req();
                r.args.addAll(partes.subList(2, partes.size()));
                String q = ex.getRequestURI().getRawQuery();
                if (q != null)
                    for (String par : q.split("&")) {
                        int i = par.indexOf('=');
                        if (i > 0) r.query.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                                URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
                    }
                String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                if (!corpo.isEmpty()) {
                    JsonElement e = JsonParser.parseString(corpo);
                    if (e.isJsonObject()) r.corpo = e.getAsJsonObject();
                }
                String token = ex.getRequestHeaders().getFirst("Authorization");
                r.token = token == null || token.isBlank() || token.equals("null") ? null : token.trim();
                Resposta resp;
                synchronized (estado) {
                    estado.manutencao();
                    resp = rota.tratar(r);
                }
                status = 200;
                saida.add("Data", resp.data() == null ? JsonNull.INSTANCE : resp.data());
                saida.addProperty("Message", resp.mensagem());
            }
        } catch (Erro e) {
            status = 501;
            saida.addProperty("Message", e.getMessage());
        } catch (NaoAutorizado e) {
            status = 401;
            saida.addProperty("Message", "Sessão expirada ou inválida. Faça login novamente.");
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            saida.addProperty("Message", "Erro interno: " + e);
        }
        byte[] bytes = GSON_NULOS.toJson(saida).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void rota(String nome, Rota r) { rotas.put(nome, r); }

    static Resposta ok(Object data, String mensagem) {
        return new Resposta(data == null ? null : data instanceof JsonElement j ? j : GSON.toJsonTree(data), mensagem);
    }

    // ------------------------------------------------------------------ views in the app's shapes

    private JsonObject cliente(Usuario u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("TokenAcesso", token);
        o.addProperty("Nome", u.nome);
        o.addProperty("NomeSocial", u.nomeSocial);
        o.addProperty("DataNascimento", u.dataNascimento == null ? "" : u.dataNascimento);
        o.addProperty("Sexo", u.sexo == null ? "" : u.sexo);
        o.addProperty("CPF", u.cpf);
        o.addProperty("Email", u.email);
        o.addProperty("Telefone", u.telefone);
        o.add("Endereco", GSON.toJsonTree(u.endereco));
        o.addProperty("CPFValidado", u.cpfValidado);
        o.addProperty("Origem", u.origem);
        o.addProperty("idUsuario", u.id);
        String nome = u.nomeSocial != null && !u.nomeSocial.isBlank() ? u.nomeSocial : u.nome;
        o.addProperty("LetraCanhoto", nome == null || nome.isBlank() ? "?" : nome.trim().substring(0, 1).toUpperCase());
        o.addProperty("CorCanhoto", "#1B5E20");
        return o;
    }

    private String novaSessao(Usuario u) {
        String token = estado.fichaAleatoria(24);
        estado.sessoes.put(token, u.id);
        return token;
    }

    private JsonArray premiosSorteio() {
        JsonArray a = new JsonArray();
        for (JsonElement e : estado.sorteioVigente().getAsJsonArray("Premios")) {
            JsonObject p = new JsonObject();
            p.add("Descricao", e.getAsJsonObject().get("Descricao"));
            p.add("Imagem", e.getAsJsonObject().get("Imagem"));
            a.add(p);
        }
        return a;
    }

    private JsonArray premiosVigentes() {
        JsonArray a = new JsonArray();
        for (JsonElement e : estado.sorteioVigente().getAsJsonArray("Premios")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (!p.has("Contemplados")) p.add("Contemplados", new JsonArray());
            a.add(p);
        }
        return a;
    }

    private String dataSorteio() { return Estado.texto(estado.sorteioVigente(), "DataSorteio"); }

    private JsonObject credito(Fatura f) {
        JsonObject o = new JsonObject();
        o.addProperty("Valor", f.valor);
        o.addProperty("Data", Utilidades.data(f.criada, "dd/MM/yyyy HH:mm"));
        o.addProperty("QrCode", f.qrImagemBase64);
        o.addProperty("QrCodeText", f.qrTexto);
        o.addProperty("CodigoBarras", "");
        o.addProperty("DataVencimento", Utilidades.data(f.vencimento, "dd/MM/yyyy HH:mm"));
        o.addProperty("IdFatura", String.valueOf(f.id));
        String url = Estado.texto(estado.dados, "UrlFatura").replace("{id}", String.valueOf(f.id));
        o.addProperty("URL", url);
        o.addProperty("PDF", url + ".pdf");
        o.addProperty("TipoFatura", "PIX");
        o.addProperty("Situacao", f.processada ? "1" : f.cancelada ? "2" : "0");
        o.addProperty("SituacaoFormatada", f.processada ? "Paga" : f.cancelada ? "Cancelada" : "Aguardando pagamento");
        return o;
    }

    private static final String[] DETALHE = {"", "Pagamento aprovado", "Pedido cancelado", "Aguardando pagamento do PIX", "Pagamento não autorizado"};

    private static String formaTexto(int forma) {
        return switch (forma) {
            case 1 -> "Cartão de crédito";
            case 3 -> "Saldo";
            case 4 -> "Cartão auxílio";
            case 6 -> "PIX";
            default -> "Outra";
        };
    }

    private List<Cautela> cautelasDe(Pedido p) {
        List<Cautela> l = new ArrayList<>();
        for (long id : p.cautelas) l.add(estado.cautelas.get(id));
        return l;
    }

    private JsonObject pedido(Pedido p) {
        JsonObject o = new JsonObject();
        o.addProperty("IdCompra", p.id);
        o.addProperty("Valor", p.valor);
        o.addProperty("CodigoAutorizacaoPagamento", p.codigoAutorizacao);
        o.addProperty("NumeroPedido", String.format("%08d", p.id));
        o.addProperty("Data", Utilidades.data(p.data, "dd/MM/yyyy HH:mm"));
        o.addProperty("Origem", p.origem);
        o.addProperty("DetalheSituacao", DETALHE[p.situacao]);
        o.addProperty("PermitePagarNovamente", p.permitePagarNovamente);
        o.addProperty("DataSorteio", dataSorteio());
        o.addProperty("Situacao", p.situacao);
        o.addProperty("FormaPagamento", formaTexto(p.forma));
        o.addProperty("QuantidadeCautelas", p.cautelas.size());
        o.add("Cautelas", GSON.toJsonTree(cautelasDe(p)));
        if (p.faturaId != 0) o.add("Boleto", credito(estado.faturas.get(p.faturaId)));
        return o;
    }

    private JsonObject historico(List<Pedido> lista) {
        JsonObject o = new JsonObject();
        JsonArray compras = new JsonArray();
        int certificados = 0;
        for (Pedido p : lista) {
            compras.add(pedido(p));
            certificados += p.cautelas.size();
        }
        o.addProperty("Quantidade", lista.size());
        o.add("Compras", compras);
        for (JsonElement m : estado.sorteioVigente().getAsJsonArray("Midias"))
            if (m.getAsJsonObject().get("Tipo").getAsInt() == 3) o.add("UrlTransmissaoAoVivo", m.getAsJsonObject().get("Url"));
        o.addProperty("DataUltimoSorteio", dataSorteio());
        JsonArray premios = premiosVigentes();
        boolean oficial = false;
        for (JsonElement e : premios) oficial |= !Estado.texto(e.getAsJsonObject(), "Dezenas").isEmpty();
        o.add("Premios", premios);
        o.addProperty("QuantidadeCertificados", certificados);
        o.addProperty("PossuiResultadoOficial", oficial);
        return o;
    }

    private JsonObject infoCautelas(List<Cautela> lista, long expira) {
        JsonObject o = new JsonObject();
        o.addProperty("TempoExpiracao", lista.isEmpty() ? 0 : Math.max(0, (expira - estado.agora()) / 1000));
        o.addProperty("DataSorteio", dataSorteio());
        o.add("Cautelas", GSON.toJsonTree(lista));
        o.add("Premios", premiosSorteio());
        return o;
    }

    private JsonObject quantidadeCarrinho(Usuario u) {
        JsonObject o = new JsonObject();
        o.addProperty("QuantidadeCautelasReservadas", estado.doUsuario(u, Situacao.CARRINHO).size());
        return o;
    }

    // ------------------------------------------------------------------ rules shared by routes

    private static List<String> dezenasFiltro(String texto) {
        List<String> l = new ArrayList<>();
        if (texto == null || texto.isBlank() || texto.equals("null")) return l;
        for (String p : texto.split("[^0-9]+")) {
            if (p.isEmpty()) continue;
            int n = Integer.parseInt(p);
            if (n < 1 || n > 60) throw new Erro("Dezenas inválidas: escolha números de 01 a 60.");
            String d = String.format("%02d", n);
            if (!l.contains(d)) l.add(d);
        }
        return l;
    }

    private void vendaAberta() {
        if (estado.sorteioVigente().get("VendaBloqueada").getAsBoolean())
            throw new Erro("Vendas encerradas para o próximo sorteio.");
    }

    private List<Cautela> alocar(Usuario u, List<String> filtro, List<Cautela> excluir) {
        List<Cautela> livres = new ArrayList<>();
        for (Cautela c : estado.cautelas.values())
            if (c.situacao == Situacao.LIVRE && !excluir.contains(c) && Estado.contem(c, filtro)) livres.add(c);
        Collections.shuffle(livres, estado.aleatorio);
        List<Cautela> novas = new ArrayList<>(livres.subList(0, Math.min(estado.inteiro("CautelasPorAlocacao"), livres.size())));
        novas.sort((a, b) -> Long.compare(a.IdCautela, b.IdCautela));
        long expira = estado.agora() + estado.inteiro("TempoAlocacaoSegundos") * 1000L;
        for (Cautela c : novas) {
            c.situacao = Situacao.ALOCADA;
            c.dono = u.id;
            c.expira = expira;
        }
        u.filtroAlocacao = String.join(";", filtro);
        return novas;
    }

    private Resposta respostaAlocadas(List<Cautela> lista) {
        long expira = lista.isEmpty() ? 0 : lista.get(0).expira;
        return ok(infoCautelas(lista, expira), lista.isEmpty()
                ? "Nenhum título disponível com as dezenas escolhidas." : "Títulos reservados para você.");
    }

    private void colocarNoCarrinho(Usuario u, List<Cautela> novas) {
        List<Cautela> atuais = estado.doUsuario(u, Situacao.CARRINHO);
        int limite = estado.inteiro("LimiteCarrinho");
        if (atuais.size() + novas.size() > limite) throw new Erro("O carrinho aceita no máximo " + limite + " títulos.");
        if (atuais.isEmpty()) u.carrinhoExpira = estado.agora() + estado.inteiro("TempoCarrinhoSegundos") * 1000L;
        for (Cautela c : novas) {
            c.situacao = Situacao.CARRINHO;
            c.dono = u.id;
            c.expira = u.carrinhoExpira;
        }
    }

    private Fatura novaFatura(Usuario u, String tipo, int valor, long pedido) throws Exception {
        Fatura f = new Fatura();
        f.id = estado.proximaFatura++;
        f.usuario = u.id;
        f.tipo = tipo;
        f.valor = valor;
        f.pedido = pedido;
        f.criada = estado.agora();
        f.vencimento = f.criada + estado.inteiro("HorasValidadeFatura") * 3_600_000L;
        JsonObject pix = estado.dados.getAsJsonObject("Pix");
        f.qrTexto = Utilidades.codigoPix(Estado.texto(pix, "Chave"), Estado.texto(pix, "Recebedor"),
                Estado.texto(pix, "Cidade"), valor, "FAT" + String.format("%09d", f.id));
        f.qrImagemBase64 = Utilidades.imagemCodigo(f.qrTexto);
        estado.faturas.put(f.id, f);
        estado.enviarEmail(u.email, "Sua fatura PIX nº " + f.id,
                "Valor: " + Utilidades.reais(valor * 100L) + ". PIX copia e cola: " + f.qrTexto, null);
        return f;
    }

    private Fatura ultimaFaturaCredito(Usuario u, boolean soAbertas) {
        Fatura ultima = null;
        for (Fatura f : estado.faturas.values())
            if (f.usuario == u.id && "CREDITO".equals(f.tipo) && (!soAbertas || (!f.processada && !f.cancelada))) ultima = f;
        return ultima;
    }

    private Fatura faturaDoUsuario(Usuario u, String id) {
        Fatura f = null;
        try { f = estado.faturas.get(Long.parseLong(id.trim())); } catch (Exception ignorada) { }
        if (f == null || f.usuario != u.id) throw new Erro("Fatura não encontrada.");
        return f;
    }

    private Resposta situacaoFatura(Fatura f) {
        String msg = f.processada
                ? ("CREDITO".equals(f.tipo) ? "Pagamento confirmado. Seus créditos já estão disponíveis." : "Pagamento confirmado. Seus títulos estão garantidos.")
                : f.cancelada ? "Esta fatura foi cancelada."
                : "O pagamento ainda não foi identificado. Se você já pagou, aguarde alguns minutos e verifique novamente.";
        return ok(credito(f), msg);
    }

    private void exigirSenhaValida(String senha) {
        if (senha == null || senha.length() < 6) throw new Erro("A senha deve ter pelo menos 6 caracteres.");
    }

    private Pedido pedidoDoUsuario(Usuario u, long id) {
        Pedido p = estado.pedidos.get(id);
        if (p == null || (p.comprador != u.id && p.presenteado != u.id)) throw new Erro("Pedido não encontrado.");
        return p;
    }

    private void excluirUsuario(Usuario u) {
        estado.usuarios.remove(u.id);
        estado.sessoes.values().removeIf(id -> id == u.id);
        for (Usuario outro : estado.usuarios.values()) outro.presenteados.remove(u.id);
        for (Cautela c : estado.cautelas.values())
            if (c.dono == u.id && (c.situacao == Situacao.ALOCADA || c.situacao == Situacao.CARRINHO)) estado.liberar(c);
    }

    // ------------------------------------------------------------------ routes

    private void registrarRotas() {
        // ---- Acesso: accounts, sessions, friends
        rota("Acesso/Login", r -> {
            Usuario u = estado.porLogin(r.texto("Login"));
            if (u != null && u.primeiroAcesso()) throw new Erro(MSG_PRIMEIRO_ACESSO);
            if (u == null || !estado.senhaConfere(u, r.texto("Senha"))) throw new Erro(MSG_LOGIN_INVALIDO);
            if (u.bloqueado) throw new Erro("Seu acesso está bloqueado. Entre em contato com o atendimento.");
            if (r.texto("Origem") != null) u.origem = r.texto("Origem");
            return ok(cliente(u, novaSessao(u)), "Login realizado com sucesso.");
        });
        rota("Acesso/Cadastrar", r -> {
            String cpf = Estado.digitos(r.texto("CPF")), email = r.texto("Email"), senha = r.texto("Senha");
            String nome = r.texto("Nome");
            if (nome == null || nome.isBlank() || email == null || email.isBlank() || senha == null)
                throw new Erro("Preencha todos os campos obrigatórios.");
            if (!Utilidades.cpfValido(cpf)) throw new Erro("CPF inválido.");
            if (estado.porCpf(cpf) != null) throw new Erro(MSG_CPF_CADASTRADO);
            if (estado.porEmail(email) != null) throw new Erro(MSG_EMAIL_CADASTRADO);
            exigirSenhaValida(senha);
            Usuario u = new Usuario();
            u.id = estado.proximoUsuario++;
            u.nome = nome.trim();
            u.nomeSocial = r.texto("NomeSocial");
            u.cpf = cpf;
            u.email = email.trim();
            u.telefone = Estado.digitos(r.texto("Telefone"));
            if (r.texto("DataNascimento") != null) u.dataNascimento = r.texto("DataNascimento");
            if (r.texto("Sexo") != null) u.sexo = r.texto("Sexo");
            if (r.texto("Origem") != null) u.origem = r.texto("Origem");
            if (r.corpo.has("Endereco") && r.corpo.get("Endereco").isJsonObject())
                u.endereco = GSON.fromJson(r.corpo.get("Endereco"), Estado.Endereco.class);
            u.cpfValidado = r.corpo.has("CPFValidado") && !r.corpo.get("CPFValidado").isJsonNull() && r.corpo.get("CPFValidado").getAsBoolean();
            estado.definirSenha(u, senha);
            estado.usuarios.put(u.id, u);
            return ok(cliente(u, novaSessao(u)), "Cadastro realizado com sucesso.");
        });
        rota("Acesso/BuscarCadastroPorCPF", r -> {
            if (!Utilidades.cpfValido(r.arg())) throw new Erro("CPF inválido.");
            Usuario u = estado.porCpf(r.arg());
            if (u != null) throw new Erro(u.primeiroAcesso() ? MSG_PRIMEIRO_ACESSO : MSG_JA_CADASTRADO);
            JsonObject p = estado.pessoaBase(r.arg());
            if (p == null) throw new Erro(MSG_NAO_ENCONTRADO);
            JsonObject o = p.deepCopy();
            o.addProperty("CPFValidado", true);
            return ok(o, "Cadastro encontrado.");
        });
        rota("Acesso/BuscarDadosClientePrimeiroAcesso", r -> {
            Usuario u = estado.porLogin(r.texto("Login"));
            if (u == null || !u.primeiroAcesso())
                throw new Erro("Não encontramos um cadastro aguardando primeiro acesso para este login.");
            JsonObject o = new JsonObject();
            o.addProperty("CPF", u.cpf);
            o.addProperty("CPFMasked", Utilidades.mascararCpf(u.cpf));
            o.addProperty("Telefone", u.telefone);
            o.addProperty("TelefoneMasked", Utilidades.mascararTelefone(u.telefone));
            return ok(o, "Confirme seus dados.");
        });
        rota("Acesso/AcessoClienteSemSenha", r -> {
            Usuario u = estado.porLogin(r.texto("Login"));
            if (u == null || !u.primeiroAcesso()) throw new Erro("Não encontramos um cadastro aguardando primeiro acesso para este login.");
            if (!Estado.digitos(r.texto("Telefone")).equals(u.telefone)) throw new Erro("Os dados informados não conferem com o cadastro.");
            exigirSenhaValida(r.texto("senha"));
            estado.definirSenha(u, r.texto("senha"));
            return ok(cliente(u, novaSessao(u)), "Senha cadastrada com sucesso.");
        });
        rota("Acesso/EsqueciMinhaSenha", r -> {
            Usuario u = estado.porLogin(r.texto("Email"));
            if (u == null) throw new Erro("Não encontramos um cadastro com o e-mail ou CPF informado.");
            if (u.primeiroAcesso()) throw new Erro(MSG_PRIMEIRO_ACESSO);
            u.tokenRedefinicao = estado.fichaAleatoria(20);
            u.tokenRedefinicaoExpira = estado.agora() + estado.inteiro("HorasValidadeTokenSenha") * 3_600_000L;
            String link = Estado.texto(estado.dados, "UrlRedefinirSenha").replace("{token}", u.tokenRedefinicao);
            estado.enviarEmail(u.email, "Redefinição de senha", "Para criar uma nova senha acesse: " + link, link);
            return ok(null, "Você receberá um e-mail com as instruções para recuperação de senha.");
        });
        rota("Acesso/RedefinirSenha", r -> {
            String token = r.texto("Token");
            Usuario alvo = null;
            for (Usuario u : estado.usuarios.values())
                if (token != null && token.equals(u.tokenRedefinicao)) alvo = u;
            if (alvo == null) throw new Erro("Link de redefinição de senha inválido ou expirado. Solicite um novo.");
            exigirSenhaValida(r.texto("NovaSenha"));
            estado.definirSenha(alvo, r.texto("NovaSenha"));
            alvo.tokenRedefinicao = null;
            final long id = alvo.id;
            estado.sessoes.values().removeIf(s -> s == id);
            return ok(null, "Senha redefinida com sucesso. Entre com a nova senha.");
        });
        rota("Acesso/AlterarSenha", r -> {
            Usuario u = r.usuario();
            if (!estado.senhaConfere(u, r.texto("OldPassword"))) throw new Erro("A senha atual está incorreta.");
            exigirSenhaValida(r.texto("NewPassword"));
            estado.definirSenha(u, r.texto("NewPassword"));
            return ok(null, "Senha alterada com sucesso.");
        });
        rota("Acesso/Editar", r -> {
            Usuario u = r.usuario();
            String email = r.texto("Email");
            if (r.texto("Nome") == null || r.texto("Nome").isBlank() || email == null || email.isBlank())
                throw new Erro("Preencha todos os campos obrigatórios.");
            Usuario outro = estado.porEmail(email);
            if (outro != null && outro != u) throw new Erro(MSG_EMAIL_CADASTRADO);
            u.nome = r.texto("Nome").trim();
            u.nomeSocial = r.texto("NomeSocial");
            u.email = email.trim();
            if (r.texto("Telefone") != null) u.telefone = Estado.digitos(r.texto("Telefone"));
            if (r.texto("DataNascimento") != null) u.dataNascimento = r.texto("DataNascimento");
            if (r.texto("Sexo") != null) u.sexo = r.texto("Sexo");
            if (r.corpo.has("Endereco") && r.corpo.get("Endereco").isJsonObject())
                u.endereco = GSON.fromJson(r.corpo.get("Endereco"), Estado.Endereco.class);
            return ok(cliente(u, r.token), "Cadastro atualizado com sucesso.");
        });
        rota("Acesso/ExcluirConta", r -> {
            Usuario u = r.usuario();
            if (!estado.senhaConfere(u, r.query.get("senha"))) throw new Erro("Senha incorreta. A conta não foi excluída.");
            excluirUsuario(u);
            return ok(null, "Sua conta foi excluída com sucesso.");
        });
        rota("Acesso/ExcluirUsuarioTeste", r -> {
            String dominio = Estado.texto(estado.dados, "DominioEmailTeste");
            List<Usuario> teste = new ArrayList<>();
            for (Usuario u : estado.usuarios.values()) if (u.email != null && u.email.endsWith(dominio)) teste.add(u);
            teste.forEach(this::excluirUsuario);
            return ok(teste.size(), teste.size() + " usuário(s) de teste excluído(s).");
        });
        rota("Acesso/VerificarUsuarioBloqueado", r -> ok(r.usuario().bloqueado, r.usuario().bloqueado ? "Usuário bloqueado." : "Usuário liberado."));
        rota("Acesso/AtualizarTokenPushNotification", r -> {
            Usuario u = r.usuario();
            String t = r.texto("Token");
            if (t == null || t.isBlank()) throw new Erro("Token de notificação não informado.");
            if (!u.tokensPush.contains(t)) u.tokensPush.add(t);
            return ok(null, "Token de notificação atualizado.");
        });
        rota("Acesso/BuscarSaldoCredito", r -> ok(Utilidades.decimal(r.usuario().saldoCentavos), "Saldo consultado."));
        rota("Acesso/BuscarPresenteados", r -> {
            JsonArray a = new JsonArray();
            for (long id : r.usuario().presenteados) {
                Usuario p = estado.usuarios.get(id);
                if (p == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("IdUsuario", p.id);
                o.addProperty("Nome", p.nome);
                a.add(o);
            }
            return ok(a, a.size() + " pessoa(s).");
        });
        rota("Acesso/CadastrarPresenteado", r -> {
            Usuario u = r.usuario();
            Usuario p;
            JsonElement id = r.corpo.get("idUsuario");
            if (id != null && !id.isJsonNull() && id.getAsLong() != 0) {
                p = estado.usuarios.get(id.getAsLong());
                if (p == null) throw new Erro("Pessoa não encontrada.");
            } else {
                String cpf = Estado.digitos(r.texto("CPF")), nome = r.texto("Nome"), email = r.texto("Email");
                if (!Utilidades.cpfValido(cpf)) throw new Erro("CPF inválido.");
                if (nome == null || nome.isBlank()) throw new Erro("Informe o nome da pessoa.");
                if (estado.porCpf(cpf) != null) throw new Erro(MSG_CPF_CADASTRADO);
                if (email != null && !email.isBlank() && estado.porEmail(email) != null) throw new Erro(MSG_EMAIL_CADASTRADO);
                p = new Usuario();
                p.id = estado.proximoUsuario++;
                p.nome = nome.trim();
                p.cpf = cpf;
                p.email = email == null || email.isBlank() ? null : email.trim();
                p.telefone = Estado.digitos(r.texto("Telefone"));
                p.origem = "PRESENTE";
                p.cpfValidado = r.corpo.has("CPFValidado") && !r.corpo.get("CPFValidado").isJsonNull() && r.corpo.get("CPFValidado").getAsBoolean();
                JsonElement end = r.corpo.get("Endereco");
                String cep = end != null && end.isJsonObject() ? Estado.texto(end.getAsJsonObject(), "CEP") : null;
                JsonObject conhecido = cep == null ? null : estado.cep(cep);
                p.endereco = conhecido != null ? GSON.fromJson(conhecido, Estado.Endereco.class) : new Estado.Endereco();
                p.endereco.CEP = Estado.digitos(cep);
                estado.usuarios.put(p.id, p);
            }
            if (p.id == u.id) throw new Erro("Você não pode presentear a si mesmo.");
            if (!u.presenteados.contains(p.id)) u.presenteados.add(p.id);
            JsonObject amigo = new JsonObject();
            amigo.addProperty("IdUsuario", p.id);
            amigo.addProperty("Nome", p.nome);
            return ok(amigo, "Pessoa adicionada à sua lista.");
        });
        rota("Acesso/RemoverPresenteado", r -> {
            Usuario u = r.usuario();
            JsonElement id = r.corpo.get("IdUsuario");
            if (id == null || id.isJsonNull() || !u.presenteados.remove(Long.valueOf(id.getAsLong())))
                throw new Erro("Pessoa não encontrada na sua lista.");
            return ok(null, "Pessoa removida da sua lista.");
        });
        rota("Vendedor/BuscarClientePorCPF", r -> {
            if (!Utilidades.cpfValido(r.arg())) throw new Erro("CPF inválido.");
            Usuario u = estado.porCpf(r.arg());
            JsonObject o = new JsonObject();
            if (u != null) {
                o.addProperty("idUsuario", u.id);
                o.addProperty("Nome", u.nome);
                o.addProperty("CPFValidado", true);
                return ok(o, "Cliente encontrado.");
            }
            JsonObject p = estado.pessoaBase(r.arg());
            if (p == null) throw new Erro(MSG_NAO_ENCONTRADO);
            o = p.deepCopy();
            o.addProperty("CPFValidado", true);
            return ok(o, "Cadastro encontrado.");
        });

        // ---- Configuração, endereço, versão, conteúdo
        rota("Configuracao/BuscarConfiguracoesCliente", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("ConfigsAtualizadas", false);
            o.add("Configuracoes", estado.dados.get("Configuracoes"));
            return ok(o, "Configurações carregadas.");
        });
        rota("Configuracao/BuscarConfiguracaoPorChave", r -> {
            for (JsonElement e : estado.dados.getAsJsonArray("Configuracoes"))
                if (r.arg().equals(Estado.texto(e.getAsJsonObject(), "Chave"))) return ok(e, "Configuração encontrada.");
            throw new Erro("Configuração não encontrada: " + r.arg());
        });
        rota("Configuracao/BuscarValoresCompraCreditos", r -> {
            JsonObject o = new JsonObject();
            o.add("Pix", estado.dados.get("ValoresCreditosPix"));
            return ok(o, "Valores disponíveis.");
        });
        rota("Configuracao/BuscarQtdSurpresinha", r -> ok(estado.dados.get("QuantidadesSurpresinha"), "Quantidades disponíveis."));
        rota("Endereco/BuscarPorCEP", r -> {
            if (Estado.digitos(r.arg()).length() != 8) throw new Erro("CEP inválido.");
            JsonObject c = estado.cep(r.arg());
            if (c == null) throw new Erro("CEP não encontrado.");
            return ok(c, "Endereço encontrado.");
        });
        rota("CidadeComercializacao/BuscarTodos", r -> {
            JsonArray a = new JsonArray();
            List<String> vistas = new ArrayList<>();
            for (JsonElement e : estado.dados.getAsJsonArray("CEPs")) {
                String cidade = Estado.texto(e.getAsJsonObject(), "Cidade");
                if (vistas.contains(cidade)) continue;
                vistas.add(cidade);
                JsonObject o = new JsonObject();
                o.addProperty("Cidade", cidade);
                o.add("UF", e.getAsJsonObject().get("UF"));
                a.add(o);
            }
            return ok(a, a.size() + " cidade(s).");
        });
        rota("Versionamento/VerificarVersaoAplicativo", r -> {
            long minima = estado.dados.get("VersaoMinimaAndroid").getAsLong();
            JsonElement v = r.corpo.get("Versao");
            long versao = v == null || v.isJsonNull() ? 0 : v.getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("AtualizacaoObrigatoria", versao < minima);
            o.addProperty("VersaoMinima", minima);
            o.addProperty("Versao", versao);
            return ok(o, versao < minima ? "Há uma nova versão do aplicativo. Atualize para continuar." : "Aplicativo atualizado.");
        });
        rota("FaleConosco/BuscarPerguntasFrequentes", r -> ok(estado.dados.get("PerguntasFrequentes"), "Perguntas frequentes."));
        rota("FaleConosco/EnviarEmailFaleConosco", r -> {
            Usuario u = r.usuario();
            if (r.texto("Mensagem") == null || r.texto("Mensagem").isBlank()) throw new Erro("Escreva a sua mensagem.");
            JsonObject m = r.corpo.deepCopy();
            m.addProperty("Nome", u.nome);
            m.addProperty("Email", u.email);
            m.addProperty("Telefone", u.telefone);
            estado.registrar(estado.mensagensContato, "LOGADO", u.id, m);
            return ok(null, "Mensagem enviada com sucesso.");
        });
        rota("FaleConosco/EnviarEmailFaleConoscoSite", r -> {
            if (r.texto("Mensagem") == null || r.texto("Mensagem").isBlank()) throw new Erro("Escreva a sua mensagem.");
            if (r.texto("Email") == null || r.texto("Email").isBlank()) throw new Erro("Informe o seu e-mail para resposta.");
            Usuario u = r.usuarioOuNulo();
            estado.registrar(estado.mensagensContato, "SITE", u == null ? 0 : u.id, r.corpo.deepCopy());
            return ok(null, "Mensagem enviada com sucesso.");
        });
        for (String tipo : new String[]{"Error", "Information", "Warning"})
            rota("Log/GerarLog" + tipo, r -> {
                Usuario u = r.usuarioOuNulo();
                estado.registrar(estado.logs, tipo.toUpperCase(), u == null ? 0 : u.id, r.corpo.deepCopy());
                return ok(null, "Log registrado.");
            });

        // ---- Sorteio e prêmios
        rota("Sorteio/BuscarSorteioVigente", r -> {
            return ok(estado.sorteioVigente(), "Sorteio vigente.");
        });
        rota("Sorteio/BuscarMidiasSorteioVigente", r -> ok(estado.sorteioVigente().get("Midias"), "Mídias do sorteio."));
        rota("Sorteio/BuscarSorteiosFiltro", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : new JsonObject[]{estado.sorteioVigente(), estado.dados.getAsJsonObject("UltimoSorteio")}) {
                JsonObject o = new JsonObject();
                o.add("IdSorteio", s.get("IdSorteio"));
                o.add("DataSorteio", s.get("DataSorteio"));
                a.add(o);
            }
            return ok(a, "Sorteios.");
        });
        rota("Premio/BuscarPremiosSorteioVigente", r -> {
            JsonObject o = new JsonObject();
            o.add("IdSorteio", estado.sorteioVigente().get("IdSorteio"));
            o.add("Premios", premiosVigentes());
            o.addProperty("DataSorteio", dataSorteio());
            return ok(o, "Prêmios do sorteio vigente.");
        });
        rota("Premio/BuscarPremiosUltimoSorteio", r -> ok(estado.dados.get("UltimoSorteio"), "Resultado do último sorteio."));

        // ---- Cautelas (títulos) e carrinho
        rota("Cautela/BuscarCautelasAlocadas", r -> {
            Usuario u = r.usuario();
            vendaAberta();
            List<String> filtro = dezenasFiltro(r.query.get("dezenas"));
            List<Cautela> minhas = estado.doUsuario(u, Situacao.ALOCADA);
            if (minhas.isEmpty() || !String.join(";", filtro).equals(u.filtroAlocacao)) {
                minhas.forEach(estado::liberar);
                minhas = alocar(u, filtro, List.of());
            }
            return respostaAlocadas(minhas);
        });
        rota("Cautela/BuscarNovasCautelasAlocadas", r -> {
            Usuario u = r.usuario();
            vendaAberta();
            List<Cautela> antigas = estado.doUsuario(u, Situacao.ALOCADA);
            List<Cautela> novas = alocar(u, dezenasFiltro(u.filtroAlocacao), antigas);
            antigas.forEach(estado::liberar);
            return respostaAlocadas(novas);
        });
        rota("Cautela/BuscarQtdCautelasPorDezenas", r -> {
            Usuario u = r.usuario();
            List<String> filtro = dezenasFiltro(r.arg());
            int n = 0;
            for (Cautela c : estado.cautelas.values())
                if ((c.situacao == Situacao.LIVRE || (c.situacao == Situacao.ALOCADA && c.dono == u.id)) && Estado.contem(c, filtro)) n++;
            return ok(n, n + " título(s) disponível(is) com essas dezenas.");
        });
        rota("Cautela/AdicionarCautelaCarrinho", r -> {
            Usuario u = r.usuario();
            vendaAberta();
            Cautela c = estado.cautelas.get(r.argLong());
            if (c == null) throw new Erro("Título não encontrado.");
            if (c.situacao == Situacao.CARRINHO && c.dono == u.id) throw new Erro("Este título já está no seu carrinho.");
            if (!(c.situacao == Situacao.LIVRE || (c.situacao == Situacao.ALOCADA && c.dono == u.id)))
                throw new Erro("Este título não está mais disponível. Escolha outro.");
            colocarNoCarrinho(u, List.of(c));
            return ok(quantidadeCarrinho(u), "Título adicionado ao carrinho.");
        });
        rota("Cautela/AdicionarCautelaCarrinhoPorQtd", r -> {
            Usuario u = r.usuario();
            vendaAberta();
            int qtd = (int) r.argLong();
            if (qtd <= 0) throw new Erro("Quantidade inválida.");
            List<Cautela> livres = new ArrayList<>();
            for (Cautela c : estado.cautelas.values()) if (c.situacao == Situacao.LIVRE) livres.add(c);
            if (livres.size() < qtd) throw new Erro("Não há títulos suficientes disponíveis para esta quantidade.");
            Collections.shuffle(livres, estado.aleatorio);
            colocarNoCarrinho(u, livres.subList(0, qtd));
            return ok(quantidadeCarrinho(u), qtd + " título(s) adicionado(s) ao carrinho.");
        });
        rota("Cautela/RemoverCautelaCarrinho", r -> {
            Usuario u = r.usuario();
            Cautela c = estado.cautelas.get(r.argLong());
            if (c == null || c.situacao != Situacao.CARRINHO || c.dono != u.id) throw new Erro("Título não encontrado no seu carrinho.");
            estado.liberar(c);
            return ok(quantidadeCarrinho(u), "Título removido do carrinho.");
        });
        rota("Cautela/BuscarCautelasCarrinho", r -> {
            Usuario u = r.usuario();
            List<Cautela> carrinho = estado.doUsuario(u, Situacao.CARRINHO);
            JsonObject o = infoCautelas(carrinho, u.carrinhoExpira);
            double total = 0;
            for (Cautela c : carrinho) total += c.Valor;
            o.addProperty("QuantidadeTitulos", carrinho.size());
            o.addProperty("ValorTotal", Math.round(total));
            return ok(o, carrinho.isEmpty() ? "Seu carrinho está vazio." : "Carrinho carregado.");
        });
        rota("Cautela/BuscarQuantidadeCautelasCarrinho", r -> ok(quantidadeCarrinho(r.usuario()), "Quantidade no carrinho."));

        // ---- Compra: pagamento, pedidos, faturas, créditos
        rota("Compra/EfetuarPagamento", r -> {
            Usuario u = r.usuario();
            vendaAberta();
            JsonObject compra;
            try {
                compra = JsonParser.parseString(Utilidades.decifrar(r.texto("dados"), Utilidades.CHAVE_PAGAMENTO)).getAsJsonObject();
            } catch (Exception e) {
                throw new Erro("Não foi possível ler os dados do pagamento.");
            }
            List<Cautela> itens = new ArrayList<>();
            JsonElement ids = compra.get("Cautelas");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Erro("Nenhum título informado para a compra.");
            for (JsonElement e : ids.getAsJsonArray()) {
                Cautela c = estado.cautelas.get(e.getAsLong());
                if (c == null || c.situacao != Situacao.CARRINHO || c.dono != u.id)
                    throw new Erro("Alguns títulos não estão mais no seu carrinho. Atualize o carrinho e tente novamente.");
                if (!itens.contains(c)) itens.add(c);
            }
            long presenteado = compra.has("IdPresenteado") ? compra.get("IdPresenteado").getAsLong() : 0;
            if (presenteado != 0 && !u.presenteados.contains(presenteado)) throw new Erro("Pessoa presenteada não encontrada na sua lista.");
            int forma = compra.has("FormaPagamento") ? compra.get("FormaPagamento").getAsInt() : 0;
            double total = 0;
            for (Cautela c : itens) total += c.Valor;
            long centavos = Math.round(total * 100);

            Pedido p = new Pedido();
            p.comprador = u.id;
            p.presenteado = presenteado;
            p.data = estado.agora();
            p.valor = total;
            p.forma = forma;
            p.origem = Estado.texto(compra, "Origem");
            p.dispositivo = Estado.texto(compra, "IdentificadorDispositivo");
            for (Cautela c : itens) p.cautelas.add(c.IdCautela);
            switch (forma) {
                case 1, 4 -> {
                    String numero = Estado.digitos(Estado.texto(compra, "NumeroCartao"));
                    if (numero.length() < 12 || Estado.texto(compra, "VencimentoCartao") == null)
                        throw new Erro("Dados do cartão incompletos.");
                    p.id = estado.proximoPedido++;
                    p.situacao = 4;
                    p.permitePagarNovamente = true;
                    estado.pedidos.put(p.id, p);
                    throw new Erro("Pagamento não autorizado pela operadora do cartão. Escolha outra forma de pagamento.");
                }
                case 3 -> {
                    if (u.saldoCentavos < centavos) throw new Erro("Saldo insuficiente para realizar a compra.");
                    p.id = estado.proximoPedido++;
                    p.situacao = 1;
                    p.codigoAutorizacao = "SALDO" + String.format("%08d", p.id);
                    u.saldoCentavos -= centavos;
                    estado.lancar(u, false, centavos, "Compra de " + itens.size() + " título(s) - pedido " + String.format("%08d", p.id));
                    for (Cautela c : itens) {
                        c.situacao = Situacao.VENDIDA;
                        c.dono = presenteado != 0 ? presenteado : u.id;
                        c.pedido = p.id;
                        c.expira = 0;
                    }
                    estado.pedidos.put(p.id, p);
                    return ok(pedido(p), "Pedido nº " + String.format("%08d", p.id) + " pago com o seu saldo.");
                }
                case 6 -> {
                    p.id = estado.proximoPedido++;
                    p.situacao = 3;
                    for (Cautela c : itens) {
                        c.situacao = Situacao.PEDIDO;
                        c.pedido = p.id;
                        c.expira = 0;
                    }
                    Fatura f = novaFatura(u, "PEDIDO", (int) Math.round(total), p.id);
                    p.faturaId = f.id;
                    estado.pedidos.put(p.id, p);
                    return ok(credito(f), "Pedido nº " + String.format("%08d", p.id) + " aguardando o pagamento do PIX.");
                }
                default -> throw new Erro("Forma de pagamento não aceita.");
            }
        });
        rota("Compra/PagarNovamente", r -> {
            Usuario u = r.usuario();
            Pedido p = pedidoDoUsuario(u, r.argLong());
            if (!p.permitePagarNovamente) throw new Erro("Este pedido não pode ser pago novamente.");
            List<Cautela> voltar = new ArrayList<>();
            for (Cautela c : cautelasDe(p)) if (c.situacao == Situacao.LIVRE) voltar.add(c);
            boolean algumNoCarrinho = false;
            for (Cautela c : cautelasDe(p)) algumNoCarrinho |= c.situacao == Situacao.CARRINHO && c.dono == u.id;
            if (voltar.isEmpty() && !algumNoCarrinho) throw new Erro("Os títulos deste pedido não estão mais disponíveis.");
            colocarNoCarrinho(u, voltar);
            p.permitePagarNovamente = false;
            return ok(quantidadeCarrinho(u), "Os títulos do pedido voltaram para o seu carrinho.");
        });
        rota("Compra/BuscarTodasComprasPorUsuario", r -> {
            Usuario u = r.usuario();
            List<Pedido> lista = new ArrayList<>();
            for (Pedido p : estado.pedidos.values()) if (p.comprador == u.id) lista.add(0, p);
            return ok(historico(lista), lista.isEmpty() ? "Nenhum pedido realizado." : lista.size() + " pedido(s).");
        });
        rota("Compra/BuscarComprasUltimoSorteio", r -> {
            Usuario u = r.usuario();
            List<Pedido> lista = new ArrayList<>();
            for (Pedido p : estado.pedidos.values())
                if (p.situacao == 1 && ((p.comprador == u.id && p.presenteado == 0) || p.presenteado == u.id)) lista.add(p);
            return ok(historico(lista), lista.isEmpty() ? "Você não tem títulos neste sorteio." : lista.size() + " compra(s) neste sorteio.");
        });
        rota("Compra/BuscarComprasPorSorteio", r -> {
            Usuario u = r.usuario();
            long id = r.argLong();
            List<Pedido> lista = new ArrayList<>();
            if (id == estado.sorteioVigente().get("IdSorteio").getAsLong())
                for (Pedido p : estado.pedidos.values()) if (p.comprador == u.id || p.presenteado == u.id) lista.add(0, p);
            return ok(historico(lista), lista.size() + " pedido(s) neste sorteio.");
        });
        rota("Compra/BuscarCompra", r -> {
            Usuario u = r.usuario();
            Pedido p = pedidoDoUsuario(u, r.argLong());
            JsonObject o = pedido(p);
            o.add("Premios", premiosSorteio());
            JsonArray urls = new JsonArray();
            if (p.situacao == 1)
                for (Cautela c : cautelasDe(p))
                    urls.add(Estado.texto(estado.dados, "UrlCertificado").replace("{numero}", c.Titulos.get(0).Numero));
            o.add("UrlCertificados", urls);
            return ok(o, "Pedido " + String.format("%08d", p.id) + ".");
        });
        rota("Compra/InserirCreditos", r -> {
            Usuario u = r.usuario();
            JsonElement v = r.corpo.get("ValorCredito");
            int valor = v == null || v.isJsonNull() ? 0 : v.getAsInt();
            boolean permitido = false;
            for (JsonElement e : estado.dados.getAsJsonArray("ValoresCreditosPix")) permitido |= e.getAsInt() == valor;
            if (!permitido) throw new Erro("Valor de crédito inválido.");
            String tipo = r.texto("TipoFatura");
            if (tipo != null && !tipo.equalsIgnoreCase("PIX")) throw new Erro("Forma de pagamento não aceita.");
            if (ultimaFaturaCredito(u, true) != null) throw new Erro("Você já possui uma fatura em aberto. Pague ou cancele a fatura atual.");
            Fatura f = novaFatura(u, "CREDITO", valor, 0);
            return ok(credito(f), "Fatura gerada com sucesso.");
        });
        rota("Compra/BuscarUltimoBoletoEmAberto", r -> {
            Fatura f = ultimaFaturaCredito(r.usuario(), true);
            return f == null ? ok(null, "Nenhuma fatura em aberto.") : ok(credito(f), "Fatura em aberto.");
        });
        rota("Compra/VerificarSituacaoFatura", r -> {
            Usuario u = r.usuario();
            Fatura f = r.arg().isEmpty() ? ultimaFaturaCredito(u, false) : faturaDoUsuario(u, r.arg());
            if (f == null) throw new Erro("Nenhuma fatura encontrada.");
            return situacaoFatura(f);
        });
        rota("Compra/EnviarEmailBoletoSegundaVia", r -> {
            Usuario u = r.usuario();
            Fatura f = ultimaFaturaCredito(u, true);
            if (f == null) throw new Erro("Nenhuma fatura em aberto.");
            estado.enviarEmail(u.email, "Segunda via da fatura PIX nº " + f.id,
                    "Valor: " + Utilidades.reais(f.valor * 100L) + ". PIX copia e cola: " + f.qrTexto, null);
            return ok(null, "E-mail enviado com sucesso.");
        });
        rota("Compra/CancelarFatura", r -> {
            Usuario u = r.usuario();
            Fatura f = faturaDoUsuario(u, r.texto("IdFatura") == null ? "" : r.texto("IdFatura"));
            if (f.processada || f.paga) throw new Erro("Esta fatura já foi paga e não pode ser cancelada.");
            if (f.cancelada) throw new Erro("Esta fatura já está cancelada.");
            estado.cancelarFatura(f);
            return ok(null, "Fatura cancelada com sucesso.");
        });
        rota("Compra/BuscarExtrato", r -> {
            Usuario u = r.usuario();
            JsonObject o = new JsonObject();
            JsonArray lancamentos = new JsonArray();
            long entradas = 0, saidas = 0;
            for (Lancamento l : u.extrato) {
                JsonObject b = new JsonObject();
                b.addProperty("Data", Utilidades.data(l.data, "yyyy-MM-dd'T'HH:mm:ss"));
                b.addProperty("DataFormatada", Utilidades.data(l.data, "dd/MM/yyyy HH:mm"));
                b.addProperty(l.entrada ? "ValorEntrada" : "ValorSaida", Utilidades.reais(l.centavos));
                b.addProperty("Descricao", l.descricao);
                lancamentos.add(b);
                if (l.entrada) entradas += l.centavos; else saidas += l.centavos;
            }
            List<JsonElement> invertida = new ArrayList<>();
            lancamentos.forEach(invertida::add);
            Collections.reverse(invertida);
            JsonArray recentes = new JsonArray();
            invertida.forEach(recentes::add);
            o.addProperty("Saldo", Utilidades.reais(u.saldoCentavos));
            o.addProperty("TotalEntrada", Utilidades.reais(entradas));
            o.addProperty("TotalSaida", Utilidades.reais(saidas));
            o.add("Lancamentos", recentes);
            return ok(o, recentes.isEmpty() ? "Nenhum lançamento." : "Extrato carregado.");
        });
    }
}
