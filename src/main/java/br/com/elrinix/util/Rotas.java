/*
 * Central list of server routes: one base URL plus relative endpoint paths of the form
 * Controller/Action, grouped under comment headings. Every member is a static final String set
 * from a literal, so each is a compile-time constant that the compiler copies into the classes
 * using it. Changing a value therefore needs those classes recompiled, not only this one. The
 * class is final and holds no state or methods.
 */
package br.com.elrinix.util;

public final class Rotas {

    /**
     * Production server address; it ends at /api with no trailing slash, and the route strings
     * below carry no host part.
     */
    public final static String PROD_URL_BASE = "https://api.example/api";

    //LOGIN
    public final static String VERIFICAR_USUARIO_BLOQUEADO = "Acesso/VerificarUsuarioBloqueado";
    /**
     * Account, registration and password routes sit under the Acesso controller. Some constant
     * names differ from their action names: BUSCAR_DADOS_MASCARADOS maps to
     * BuscarDadosClientePrimeiroAcesso and CADASTRAR_SENHA_COMPLEMENTO_CADASTRO to
     * AcessoClienteSemSenha, so trace a server action by its path string rather than by the
     * constant name.
     */
    public final static String CADASTRAR = "Acesso/Cadastrar";
    public final static String CADASTRAR_PRESENTEADO = "Acesso/CadastrarPresenteado";
    public final static String LOGIN = "Acesso/Login";
    public final static String BUSCAR_DADOS_MASCARADOS = "Acesso/BuscarDadosClientePrimeiroAcesso";
    public final static String BUSCAR_CADASTRO_POR_CPF = "Acesso/BuscarCadastroPorCPF";
    public final static String CADASTRAR_SENHA_COMPLEMENTO_CADASTRO = "Acesso/AcessoClienteSemSenha";
    public final static String ESQUECI_MINHA_SENHA = "Acesso/EsqueciMinhaSenha";
    public final static String REDEFINIR_SENHA = "Acesso/RedefinirSenha";
    public static final String ALTERAR_SENHA = "Acesso/AlterarSenha";
    public static final String ATUALIZAR = "Acesso/Editar";
    public static final String ATUALIZAR_TOKEN_FIREBASE = "Acesso/AtualizarTokenPushNotification";
    public final static String BUSCAR_PRESENTEADOS = "Acesso/BuscarPresenteados";
    public final static String REMOVER_PRESENTEADO = "Acesso/RemoverPresenteado";
    public final static String BUSCAR_SALDO = "Acesso/BuscarSaldoCredito";
    //BOLETO
    public final static String PAGAR_NOVAMENTE = "Compra/PagarNovamente";
    /**
     * Purchase, invoice and payment-slip routes all use the Compra controller, including the
     * constants whose names start with BOLETO_.
     */
    public static final String BOLETO_HISTORICO = "Compra/BuscarExtrato";
    public final static String PAGAMENTO_COMPRA = "Compra/EfetuarPagamento";
    public static final String BOLETO_EMAIL_ENVIAR_NOVAMENTE = "Compra/EnviarEmailBoletoSegundaVia";
    public static final String BUSCAR_BOLETO_ABERTO = "Compra/BuscarUltimoBoletoEmAberto";
    public static final String VERIFICAR_SITUACAO_FATURA = "Compra/VerificarSituacaoFatura";
    public static final String CANCELAR_FATURA = "Compra/CancelarFatura";
    public final static String PAGAR_CREDITOS = "Compra/InserirCreditos";
    public final static String BUSCAR_TODAS_COMPRAS_VIGENTES = "Compra/BuscarComprasSorteioVigente";
    public final static String BUSCAR_TODAS_COMPRAS = "Compra/BuscarTodasComprasPorUsuario";
    public final static String BUSCAR_COMPRAS_ULTIMO_SORTEIO = "Compra/BuscarComprasUltimoSorteio";
    public final static String BUSCAR_COMPRAS_POR_SORTEIO = "Compra/BuscarComprasPorSorteio";
    public final static String BUSCAR_COMPRA = "Compra/BuscarCompra";
    //CONFIGURACAO
    public final static String BUSCAR_CONTATO = "Configuracao/BuscarConfiguracoesCliente";
    /**
     * Configuration lookups. BUSCAR_CONTATO, listed above, points to the
     * BuscarConfiguracoesCliente action rather than to anything named for contact.
     */
    public final static String BUSCAR_VALORES_CREDITOS = "Configuracao/BuscarValoresCompraCreditos";
    public final static String BUSCAR_QTD_SURPRESINHA = "Configuracao/BuscarQtdSurpresinha";
    public final static String BUSCA_CONFIGURACAO_POR_CHAVE = "Configuracao/BuscarConfiguracaoPorChave";
    //ENDERECO
    public final static String BUSCAR_ENDERECO = "Endereco/BuscarPorCEP";
    //FALECONOSCO
    public final static String FALE_CONOSCO = "FaleConosco/EnviarEmailFaleConoscoSite";
    /**
     * FALE_CONOSCO targets the action ending in Site, and this constant targets the action without
     * that suffix.
     */
    public final static String FALE_CONOSCO_LOGADO = "FaleConosco/EnviarEmailFaleConosco";
    public final static String BUSCAR_PERGUNTAS_FREQUENTES = "FaleConosco/BuscarPerguntasFrequentes";
    /**
     * Although listed under the FaleConosco heading, this route belongs to the Acesso controller
     * and the next one belongs to Sorteio.
     */
    public final static String EXCLUIR_CONTA = "Acesso/ExcluirConta";
    public static final String BUSCAR_MIDIAS_SORTEIO_VIGENTE = "Sorteio/BuscarMidiasSorteioVigente";
    //LOG
    public static final String ENVIAR_LOG_ERROR = "Log/GerarLogError";
    /**
     * There is one route per log level, so a caller selects the level by the constant it sends to.
     */
    public static final String ENVIAR_LOG_INFORMATION = "Log/GerarLogInformation";
    public static final String ENVIAR_LOG_WARNING = "Log/GerarLogWarning";

    //CAUTELA
    public final static String ADICIONAR_CAUTELA_NO_CARRINHO = "Cautela/AdicionarCautelaCarrinho";
    /**
     * Cart and allocation routes share the Cautela controller. The two add-to-cart routes differ
     * only by the PorQtd suffix on the action.
     */
    public static final String BUSCAR_NOVAS_CAUTELAS_ALOCADAS = "Cautela/BuscarNovasCautelasAlocadas";
    public static final String BUSCAR_CAUTELAS_NO_CARRINHO = "Cautela/BuscarCautelasCarrinho";
    public static final String BUSCAR_CAUTELAS_ALOCADAS = "Cautela/BuscarCautelasAlocadas";
    public static final String BUSCAR_QTD_CAUTELAS_POR_DEZENAS = "Cautela/BuscarQtdCautelasPorDezenas";
    public final static String REMOVER_CAUTELA_DO_CARRINHO = "Cautela/RemoverCautelaCarrinho";
    public static final String ADICIONAR_CAUTELA_NO_CARRINHO_POR_QTD = "Cautela/AdicionarCautelaCarrinhoPorQtd";
    public final static String BUSCAR_QUANTIDADE_CAUTELAS_CARRINHO = "Cautela/BuscarQuantidadeCautelasCarrinho";

    //SORTEIO
    public final static String BUSCAR_SORTEIO_VIGENTE = "Sorteio/BuscarSorteioVigente";
    /**
     * Prize routes use the Premio controller even though they are listed under the SORTEIO
     * heading.
     */
    public static final String BUSCAR_PREMIOS_SORTEIO_VIGENTE = "Premio/BuscarPremiosSorteioVigente";
    public static final String BUSCAR_PREMIOS_ULTIMO_SORTEIO = "/Premio/BuscarPremiosUltimoSorteio";
    public final static String BUSCAR_SORTEIOS_FILTRO = "Sorteio/BuscarSorteiosFiltro";

    //Vendedor
    public final static String BUSCAR_CLIENTE_POR_CPF = "Vendedor/BuscarClientePorCPF";
    /**
     * The city listing uses the CidadeComercializacao controller, not Vendedor.
     */
    public final static String BUSCAR_CIDADES_COMERCIALIZACAO = "CidadeComercializacao/BuscarTodos";

    //VERSIONAMENTO
    public final static String VALIDAR_VERSAO_APLICATIVO = "Versionamento/VerificarVersaoAplicativo";

}
